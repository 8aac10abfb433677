/*
 * Gson model of one task entry: project details, progress counts, links and a nested Auditor. The
 * counts and bonus arrive as strings and must be parsed before any arithmetic; last_time is the
 * only number. offline is the one writable field, so code can mark an entry after parsing without
 * changing the server values.
 */
package cn.com.dranomex.nationalreading.entity.bean;

/**
 * 任务列表项（gettasks）
 */
public class ProjectCentreEntity {
    private String id;
    private String question_id;
    private String project_id;
    private String project_name;
    private String status;
    /**
     * num, act_num, pass_num and complete_num are kept as text, so convert them before comparing;
     * for example, "10" needs Integer.parseInt first.
     */
    private String num;
    private String act_num;
    private String pass_num;
    private String complete_num;
    private String bonus;
    private String create_time;
    /**
     * A long, so the JSON must give a number here; Gson rejects a non-numeric string.
     */
    private long last_time;
    private String question_url;
    private String url;
    private String base_url;
    private String logo;
    private String content;
    private Auditor auditor;
    /**
     * False when the JSON has no offline key.
     */
    private boolean offline;

    public String getId() {
        return id;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public String getProject_id() {
        return project_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getStatus() {
        return status;
    }

    public String getNum() {
        return num;
    }

    public String getAct_num() {
        return act_num;
    }

    public String getPass_num() {
        return pass_num;
    }

    public String getComplete_num() {
        return complete_num;
    }

    public String getBonus() {
        return bonus;
    }

    public String getCreate_time() {
        return create_time;
    }

    public long getLast_time() {
        return last_time;
    }

    public String getQuestion_url() {
        return question_url;
    }

    public String getUrl() {
        return url;
    }

    public String getBase_url() {
        return base_url;
    }

    public String getLogo() {
        return logo;
    }

    public String getContent() {
        return content;
    }

    public Auditor getAuditor() {
        return auditor;
    }

    public boolean getOffline() {
        return offline;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    /**
     * 督导
     */
    public static class Auditor {
        /**
         * Both fields stay null when the auditor object omits them; auditor itself is null when
         * the task has none.
         */
        private String nickname;
        private String mobile;

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
