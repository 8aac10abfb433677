/*
 * Builds the survey server's addresses once, when the class loads. The host comes from the
 * survey.host system property. Each API address is the api.php base plus a controller (c) and
 * action (a) query pair. The update file is the one exception.
 */
package cn.com.dranomex.nationalreading.constant;

public class ApiAddress {

    // survey.host = host[:port] of the survey server, survey.uploadPort = its file upload socket port
    public static final String serverHost = System.getProperty("survey.host", "203.0.113.10");
    /**
     * Integer.getInteger falls back to 8791 when survey.uploadPort is unset or is not a valid
     * integer.
     */
    public static final int uploadPort = Integer.getInteger("survey.uploadPort", 8791);
    public static final String Host = "http://" + serverHost + "/gmyd_edy/";
    /**
     * Ends with '?', so each endpoint appends its c=...&a=... pair with no separator of its own.
     */
    private static final String hostAddress = Host + "api.php?";
    public static final String login = hostAddress + "c=user&a=login";
    public static final String getinfo = hostAddress + "c=user&a=getinfo";
    public static final String checksn = hostAddress + "c=user&a=checksn";
    public static final String upload = hostAddress + "c=file&a=upload";
    public static final String getTopAds = hostAddress + "c=survey&a=getTopAds";
    public static final String getAreaList = hostAddress + "c=survey&a=getAreaList";
    public static final String getprojects = hostAddress + "c=survey&a=getprojects";
    public static final String gettasks = hostAddress + "c=survey&a=gettasks";
    public static final String getnotices = hostAddress + "c=survey&a=getnotices";
    public static final String getticket = hostAddress + "c=file&a=getticket";
    public static final String getHallProjects = hostAddress + "c=survey&a=getHallProjects";
    public static final String regVisitor = hostAddress + "c=user&a=regVisitor";
    public static final String getQuestion = hostAddress + "c=survey&a=getQuestion";
    public static final String projectdetail = hostAddress + "c=survey&a=projectdetail";
    public static final String taskstatus = hostAddress + "c=survey&a=taskstatus";
    public static final String answerstatus = hostAddress + "c=survey&a=answerstatus";
    public static final String saveAnswerData = hostAddress + "c=survey&a=saveAnswerData";
    public static final String saveAnswerOffline = hostAddress + "c=survey&a=saveAnswerOffline";
    public static final String getStatistics = hostAddress + "c=survey&a=getStatistics";
    public static final String companyList = hostAddress + "c=user&a=companyList";


    public static final String setAvatar = hostAddress + "c=user&a=setAvatar";
    public static final String uploadPicture = hostAddress + "c=file&a=uploadPicture";

    /**
     * Built on Host, not hostAddress, so this is a plain file path rather than an api.php call.
     */
    public static final String AndroidUpdate = Host + "Public/download/androidQui.txt";



}
