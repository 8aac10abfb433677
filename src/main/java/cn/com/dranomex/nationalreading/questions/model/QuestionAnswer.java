/*
 * Mutable record of one answer to one question: the answer text, the question's title, id, type
 * and number, the selected option number, and a skip flag. The answer text is kept in the field
 * answer but read and written through getValue and setValue.
 */
package cn.com.dranomex.nationalreading.questions.model;

/**
 * 单个题目的回答
 */
public class QuestionAnswer{

	private String answer;
	private String title;
	private String qid;
	private String qtype;
	private String no;
	private String o_no;  //当前选中的选项内容的编号
	/**
	 * Defaults to false until setIsSkip is called.
	 */
	private boolean isSkip;

	public String getO_no() {
		return o_no;
	}

	public void setO_no(String o_no) {
		this.o_no = o_no;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Returns the answer field; the name value is the only accessor pair for the answer text.
	 */
	public String getValue() {
		return answer;
	}

	public void setValue(String value) {
		this.answer = value;
	}

	public String getQtype() {
		return qtype;
	}

	public void setQtype(String qtype) {
		this.qtype = qtype;
	}

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public boolean isSkip() {
		return isSkip;
	}

	/**
	 * The setter is named setIsSkip, while the getter is isSkip.
	 */
	public void setIsSkip(boolean skip) {
		this.isSkip = skip;
	}

}
