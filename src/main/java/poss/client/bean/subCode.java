/*
 * Holds one row of a code type as SysCode reads it: the sub code used as option value and lookup
 * key, with names per language.
 */
package poss.client.bean;

class subCode {
	String SYS_CODE_ID;
	String SYS_CODE_SUB;
	String CN_NAME;
	String EN_NAME;
	String LOCAL_NAME;
	String NOTE;
	String REMARK;

	public subCode(String SYS_CODE_ID, String SYS_CODE_SUB, String CN_NAME,
			String EN_NAME, String LOCAL_NAME, String NOTE, String REMARK) {
		this.SYS_CODE_ID = SYS_CODE_ID;
		this.SYS_CODE_SUB = SYS_CODE_SUB;
		this.CN_NAME = CN_NAME;
		this.EN_NAME = EN_NAME;
		this.LOCAL_NAME = LOCAL_NAME;
		this.NOTE = NOTE;
		this.REMARK = REMARK;
	}
	
}
