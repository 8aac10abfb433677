/*
 * Gathers string key names, fixed question ids and file-name keys shared across the app, plus one
 * mutable static list.
 */
package cn.com.dranomex.nationalreading.constant;

import java.util.ArrayList;
import java.util.List;

public class Constant {

    public static final String KEY_USER = "user";

    public static final String KEY_AREA_DATA = "area_data";

    public static final String KEY_PROVINCE = "area_province";
    public static final String KEY_CITY = "area_city";
    public static final String KEY_COUNTRY = "area_county";
    public static final String KEY_KISH = "area_kish";
    public static final String KEY_SN="sn";

    public static final String QuestionId1 = "701";
    public static final String QuestionId2 = "702";
    public static final String QuestionId3 = "703";
    public static final String QuestionId4 = "704";
    public static final String FILE_NAME = "save_file_name";
    public static final String FILE_NAME_HIDE = "hide_file_name";

    public static final String QUESTION_CODE = "save_question_code";

    /**
     * Unlike the fields above, the contents of this list can change at any time: one process-wide
     * list that any class can modify, so readers see whatever earlier code left in it.
     */
    public static List<String> stringList = new ArrayList<>();

}
