/*
 * Lets the user rank a question's visible options: tapping one opens a numbered single-choice
 * dialog, and the pick moves that option's entity to the chosen rank. Each OrderOption records an
 * OrderEntity when it is built. loadData keeps the options still visible after the logic step as
 * display slots and, if no ranking exists yet, copies the matching entities into a ranking
 * numbered 1..m. A pick shifts the ranks in between so they stay 1..m without repeats, then
 * rewrites each slot's text to the title ranked there.
 */
package cn.com.dranomex.nationalreading.questions.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Option;
import cn.com.dranomex.nationalreading.entity.webclass.questiondata.Question;
import cn.com.dranomex.nationalreading.questions.model.OrderEntity;
import cn.com.dranomex.nationalreading.questions.model.QuestionAnswer;
import cn.com.dranomex.nationalreading.utils.HLog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class OrderBox extends QuestionBoxView {
    /**
     * Dialog choice labels "1".."m", one per visible option, rebuilt on each loadData.
     */
    private String[] mItems;


    /**
     * Set back to false each time an OrderOption is constructed.
     */
    public boolean flag=false;

    /**
     * Current ranking: one entity per visible option, in slot order, whose answer is its 1-based
     * rank and whose No is its index plus one. It is built only when empty, so later loadData
     * calls keep the existing ranking.
     */
    private List<OrderEntity> orderEntityList = new ArrayList<OrderEntity>();
    /**
     * Filled by OrderOption constructors in creation order; loadData reads it with the same index
     * as getOptionViews, so the two lists must stay aligned.
     */
    private List<OrderEntity> optionEntityList = new ArrayList<OrderEntity>();//储存问题选项

    /**
     * Visible options in display order; index j is the slot that shows the entity ranked j+1.
     */
    private List<QuestionOption> questionOptionList = new ArrayList<QuestionOption>();


    public OrderBox(Context context) {
        super(context);
    }

    public OrderBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OrderBox(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void loadData(Question question) {
        super.loadData(question);
        setQuestionLogics(questionManager.getQLogic(), 0);// 先隐藏逻辑要隐藏的选项，再筛选可见的选项

        List<QuestionOption> questionOptions = getOptionViews();
        int m = 0;

        //筛选出可见的问题
        questionOptionList.clear();
        // Options hidden by the logic step above are skipped, so slots and ranks cover only
        // visible options.
        for (int i = 0; i < questionOptions.size(); i++) {
            if (questionOptions.get(i).getView().getVisibility() == View.VISIBLE) {
                m++;
                questionOptionList.add(questionOptions.get(i));
            }
        }
        Log.e("OrderBox", "questionOptionList==" + questionOptionList.size());

        //初始化数组,得到可见问题的数量
        mItems = new String[m];
        // With three visible options out of five, mItems becomes {"1","2","3"}; a counts only
        // visible ones, so there are no gaps.
        int a = 0;
        for (int i = 0; i < questionOptions.size(); i++) {
            if (questionOptions.get(i).getView().getVisibility() == View.VISIBLE) {
                mItems[a] = String.valueOf(a + 1);
                a++;
            }
        }

        int c = 0;
        if (orderEntityList.size() < 1) {// 如果回答数组是空的，则把初始选项加入数组中
            for (int i = 0; i < questionOptions.size(); i++) {
                if (questionOptions.get(i).getView().getVisibility() == View.VISIBLE) {
                    // Entities are added in visible order, so c is the new entity's index and
                    // get(c) reaches it; No is then overwritten with the position, so later
                    // lookups by No-1 land on the same entity.
                    if (!orderEntityList.contains(optionEntityList.get(i))) {
                        orderEntityList.add(optionEntityList.get(i));
                        orderEntityList.get(c).setAnswer(String.valueOf(c + 1));// 默认选项值，就是填数字
                        orderEntityList.get(c).setNo(String.valueOf(c + 1));// 编号
                    }
                    // c is incremented before setN, so slots are 1-based: the first visible option
                    // gets n = 1 and pairs with orderEntityList index 0.
                    c++;
                    ((OrderOption) questionOptions.get(i)).setN(c);// 把选项被添加到数组中的位置写到自定义类中，便于标记选项对象
                }
            }
        }


    }

    @Override
    protected void initAfter() {
        super.initAfter();
    }

    @Override
    protected QuestionOption createOption(Option option) {
        return new OrderOption(option);
    }

    /**
     * Shows one option as tappable text; its n ties it to a display slot and to the ranking entity
     * at index n-1.
     */
    protected class OrderOption extends QuestionOption {
        private TextView tv_order;
        private int n = -1;// 选项位于数组的位置，便于标记选项对象


        public OrderOption(Option option) {
            super(option);
            rootView = (ViewGroup) View.inflate(getContext(), R.layout.question_order, null);// 获取项目的布局
            flag = false;// 初始化，每加载一次问题，就重新设定为false

            tv_order = (TextView) rootView.findViewById(R.id.tv_order);
            tv_order.setText(option.getTitle());


            //储存选项
            OrderEntity orderEntity = new OrderEntity();
            // No and answer start as the option's own number; loadData replaces both with the
            // visible position.
            orderEntity.setNo(option.getNo());
            orderEntity.setAnswer(option.getNo());
            orderEntity.setTitle(option.getTitle());
            optionEntityList.add(orderEntity);


            //点击事件，弹出排序选择对话框
            tv_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Preselects the dialog row from the option's own number, not from its current
                    // rank.
                    final int checkedItem = Integer.parseInt(option.getNo()) - 1;
                    // The slot tapped: the entity currently ranked n is the one shown there, and
                    // it is the one moved.
                    final int finalN = n;
                    new AlertDialog.Builder(questionManager.getActivity())
                            .setTitle("请选择")
                            .setIcon(android.R.drawable.ic_dialog_info)
                            .setSingleChoiceItems(mItems, checkedItem, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {


                                    int b = 0, a = 0, k = 0, h = 0;

                                    // Moving down: e.g. ranks A1 B2 C3 D4, tap slot 1 and pick row
                                    // 3 (which = 2). A becomes 3, then B and C drop to 1 and 2,
                                    // giving B1 C2 A3 D4.
                                    if (which + 1 > finalN) {// 新选项位于旧选项右侧
                                        for (h = 0; h < orderEntityList.size(); h++) {
                                            if (Integer.parseInt(orderEntityList.get(h).getAnswer()) == finalN) {// 找到点击项目与这个值相同的选项
                                                orderEntityList.get(h).setAnswer(String.valueOf(which + 1)); //赋值
                                                b = h;
                                            }
                                        }

                                        for (int i = 0; i < orderEntityList.size(); i++) {// 找到正好在新旧选项之间的、与新旧选项不匹配的选项，即往左移动一个定位
                                            // The moved entity is skipped, since its new rank
                                            // equals which+1 and would otherwise be shifted again.
                                            if (b != i) {
                                                if (
                                                        (Integer.parseInt(orderEntityList.get(i).getAnswer()) > finalN && Integer.parseInt(orderEntityList.get(i).getAnswer()) < (which + 1))
                                                                || Integer.parseInt(orderEntityList.get(i).getAnswer()) == (which + 1)
                                                        ) {

                                                    orderEntityList.get(i).setAnswer(String.valueOf(Integer.parseInt(orderEntityList.get(i).getAnswer()) - 1));
                                                }
                                            }
                                        }

                                    } else if (which + 1 < finalN) {
                                        //新选项位于旧选项左侧
                                        for (int j = 0; j < orderEntityList.size(); j++) {
                                            // Moving up: with A1 B2 C3 D4, tap slot 4 and pick row
                                            // 2 (which = 1). D becomes 2, then ranks in [2, 4) go
                                            // up by one, giving A1 D2 B3 C4. Picking the current
                                            // rank leaves all ranks unchanged.
                                            if (Integer.parseInt(orderEntityList.get(j).getAnswer()) == finalN) {

                                                orderEntityList.get(j).setAnswer(String.valueOf(which + 1));

                                                Log.e("orderEntityListwhich", "which=" + which);
                                                a = j;
                                                Log.e("orderEntityListwhich", "a=" + a);
                                            }
                                        }

                                        for (k = 0; k < orderEntityList.size(); k++) {
                                            if (k != a) {

                                                if ((Integer.parseInt(orderEntityList.get(k).getAnswer()) < finalN && Integer.parseInt(orderEntityList.get(k).getAnswer()) > (which + 1))
                                                        || (Integer.parseInt(orderEntityList.get(k).getAnswer()) == (which + 1))
                                                        ) {

                                                    orderEntityList.get(k).setAnswer(String.valueOf(Integer.parseInt(orderEntityList.get(k).getAnswer()) + 1));
                                                    Log.e("orderEntityListwhich", "k=" + k);
                                                    Log.e("orderEntityListwhich", "a=" + a);

                                                }
                                            }
                                        }
                                    }


                                    // Redraws every slot: for slot j, find the entity ranked j+1
                                    // and put its title in the first child of slot j's view; slots
                                    // beyond the visible count are skipped.
                                    for (int j = 0; j < orderEntityList.size(); j++) {
                                        for (int k1 = 0; k1 < orderEntityList.size(); k1++) {

                                            if (j == Integer.parseInt(orderEntityList.get(k1).getAnswer()) - 1 && questionOptionList.size() > j) {

                                                // Because loadData set each No to index+1,
                                                // get(optionNo - 1) is that same entity k1.
                                                int optionNo = Integer.parseInt(orderEntityList.get(k1).getNo());
                                                ((TextView) questionOptionList.get(j).getView().getChildAt(0)).setText(orderEntityList.get(optionNo - 1).getTitle());

                                                Log.e("orderEntityList", "orderEntityList=" + orderEntityList.get(j).getAnswer());
                                            }
                                        }

                                    }
                                    dialog.dismiss();

                                }
                            })
                            .setNegativeButton("取消", null)
                            .show();

                }
            });

        }

        public int getN() {
            return n;
        }

        public void setN(int n) {
            this.n = n;
        }

        @Override
        protected String getValue() {
            // The entity at n-1 was paired with this option in loadData, so this returns that
            // option's current rank as a string. A hidden option, an unset n (-1) or a too-short
            // list gives null.
            return getView().getVisibility() == View.VISIBLE && n > 0 && orderEntityList.size() > n - 1 ? orderEntityList.get(n - 1).getAnswer() : null;

        }

        @Override
        protected String getTitle() {
            return option.getTitle();
        }

        public void setTitle() {
            tv_order.setText(option.getTitle());
        }

        //设置答案
        @Override
        public void setAnswer(QuestionAnswer answer) {

            // Counts saved answers with a non-empty value; restoring only proceeds when that count
            // equals the ranking size, so a partial save leaves the defaults in place.
            List<QuestionAnswer> questionAnswers = new ArrayList<QuestionAnswer>();
            for (QuestionAnswer questionAnswer : savedAnswerList) {
                if (questionAnswer.getValue() != null && !questionAnswer.getValue().equals("")) {
                    questionAnswers.add(questionAnswer);
                }
            }


            if (orderEntityList.size() == questionAnswers.size()) {// 同值，才能补齐

                String value = answer.getValue();


                if (value != null && !value.equals("")) {

                    int a = -1;
                    // A non-numeric value leaves a at -1, which the check below skips.
                    try {
                        a = Integer.parseInt(value);
                    } catch (Exception e) {
                        HLog.e("Tag", "Integer.parseInt 出错");
                    }
                    if (a > 0) {

                        // Example: if this option saved "3", slot 3 (questionOptionList index 2)
                        // shows this option's title, and this option's entity gets answer "3".
                        if (orderEntityList.size() > a - 1) {

                            HLog.e("answer", "answer=" + a);
                            HLog.e("answer", "list=" + new Gson().toJson(orderEntityList));
                            HLog.e("answer", "title=" + orderEntityList.get(a - 1).getTitle());
                            ((OrderOption) questionOptionList.get(a - 1)).tv_order.setText(option.getTitle());// 本选项排第a位，显示在第a个位置

                        }

                        // Records the restored rank on this option's own entity, so getValue and
                        // later moves see it.
                        if (n > 0 && orderEntityList.size() > n - 1) {
                            orderEntityList.get(n - 1).setAnswer(value);
                        }
                    }
                }


            }

        }

        @Override
        public void hideOption() {
            // A GONE option is left out of the slots and ranks on the next loadData.
            getView().setVisibility(View.GONE);
        }

    }
}
