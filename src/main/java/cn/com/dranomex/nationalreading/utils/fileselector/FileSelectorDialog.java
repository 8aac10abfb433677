/*
 * Shows a folder's entries as a list in a dialog and lets the user walk the folders and pick one
 * file. Its arguments must hold a FileConfig under "fileConfig": startPath is the folder shown
 * first and rootPath is where going up stops. showDir refills files and the adapter's labels
 * together, so a clicked row's position finds its File; a folder is then shown in place, while a
 * file goes to the OnSelectFinish listener as a one-item list and the dialog closes.
 */
package cn.com.dranomex.nationalreading.utils.fileselector;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.com.dranomex.nationalreading.utils.fileselector.config.FileConfig;
import cn.com.dranomex.nationalreading.utils.fileselector.utils.FileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择一个文件：点目录进入，点".."返回上级，点文件完成选择
 */
public class FileSelectorDialog extends DialogFragment {
    private OnSelectFinish onSelectFinish;
    private FileConfig fileConfig;
    /**
     * The File behind each row, in the same order as the adapter's labels; the two must be filled
     * in step or clicks open the wrong entry.
     */
    private List<File> files = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public void setOnSelectFinish(OnSelectFinish onSelectFinish) {
        this.onSelectFinish = onSelectFinish;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fileConfig = (FileConfig) getArguments().getSerializable("fileConfig");
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                if (file.isDirectory()) {
                    showDir(file);
                } else {
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(file.getPath());
                    if (onSelectFinish != null) {
                        onSelectFinish.onSelectFinish(paths);
                    }
                    dismiss();
                }
            }
        });
        // adapter must exist before this call, since showDir clears and fills it.
        showDir(new File(fileConfig.startPath));
        return listView;
    }

    private void showDir(File dir) {
        files.clear();
        adapter.clear();
        // The ".." row leads to the parent, except at the top of the filesystem or when the
        // folder's path equals rootPath compared as plain strings.
        if (dir.getParentFile() != null && !dir.getPath().equals(fileConfig.rootPath)) {
            files.add(dir.getParentFile());
            adapter.add("..");
        }
        // listFiles gives null for a folder that can't be read, which leaves at most the ".." row.
        File[] list = dir.listFiles();
        if (list != null) {
            // Sorting by path mixes folders and files in name order; folders are told apart by the
            // trailing "/" on their labels and are never filtered.
            Arrays.sort(list);
            for (File file : list) {
                if (file.isDirectory()) {
                    files.add(file);
                    adapter.add(file.getName() + "/");
                } else if (accept(file)) {
                    files.add(file);
                    adapter.add(file.getName());
                }
            }
        }
    }

    private boolean accept(File file) {
        // Only filterModel 10 filters; any other value shows every file. With 10, a name must end
        // in "." and one of CUSTOM_FILTER's extensions, both lower-cased and the extension
        // trimmed, so "A.JPG" matches " jpg"; an empty list hides every file.
        if (fileConfig.filterModel != 10) {
            return true;
        }
        for (String ext : FileFilter.CUSTOM_FILTER) {
            if (file.getName().toLowerCase().endsWith("." + ext.trim().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    public interface OnSelectFinish {
        void onSelectFinish(ArrayList<String> filePaths);
    }
}
