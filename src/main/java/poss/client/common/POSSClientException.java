package poss.client.common;

/** 
 * POSSClientException
 */
public final class POSSClientException extends Exception{
	private static final long serialVersionUID = 1L;
	//错误代码；
	private String error_code = "undefine";
	//信息版本；
	private String version = "2.0";
	//信息语言；但是内部Message按默认语言
	private String language = "CN";
	//错误类型；
	private String error_type = "";
	//业务名称；
	private String business = "";
	//功能名称；
	private String function = "";

	/**
	 * 构造函数
	 * @param errorcode 错误代码
	 * @param message 错误信息
	 */
	public POSSClientException(String errorcode, String message) {
		super(message);
		// A null or blank code keeps "undefine".
		if(errorcode!=null && errorcode.trim().length()>0){
			error_code = errorcode;
		}
	}

	/**
	 * 构造函数
	 * @param pversion 信息版本
	 * @param planguage 信息语言
	 * @param perror_code 错误代码
	 * @param perror_reason 错误信息
	 * @param perror_type 错误类型
	 * @param pbusiness 业务名称
	 * @param pfunction 功能名称
	 */
	public POSSClientException(
		String pversion, 
		String planguage,
		String perror_code,
		String perror_reason,
		String perror_type,
		String pbusiness,
		String pfunction) {
		super(perror_reason);
		// Each argument replaces its default only when it is non-blank; null or whitespace-only
		// input keeps the default, so no getter returns null. The message itself may still be
		// null.
		if(pversion!=null && pversion.trim().length()>0){
			version = pversion;
		}
		if(planguage!=null && planguage.trim().length()>0){
			language = planguage;
		}
		if(perror_code!=null && perror_code.trim().length()>0){
			error_code = perror_code;
		}
		if(perror_type!=null && perror_type.trim().length()>0){
			error_type = perror_type;
		}
		if(pbusiness!=null && pbusiness.trim().length()>0){
			business = pbusiness;
		}
		if(pfunction!=null && pfunction.trim().length()>0){
			function = pfunction;
		}
	}

	/**
	 * 
	 * 获取错误代码
	 *
	 * @return 错误代码
	 */
	public String getErrorCode() {
		return error_code;
	}
	
	/**
	 * 
	 * 获取错误代码的版本信息
	 *
	 * @return 版本信息
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 
	 * 获取错误代码的信息语言
	 *
	 * @return 信息语言
	 */
	public String getLanguage() {
		return language;
	}
	
	/**
	 * 
	 * 获取错误类型
	 *
	 * @return 错误类型
	 */
	public String getErrorType() {
		return error_type;
	}
	
	/**
	 * 
	 * 获取业务名称
	 *
	 * @return 业务名称
	 */
	public String getBusiness() {
		return business;
	}
	
	/**
	 * 
	 * 获取功能名称
	 *
	 * @return 功能名称
	 */
	public String getFunction() {
		return function;
	}

	/**
	 * 
	 * 获取提示信息
	 *
	 * @return 错误信息
	 */
	public String getMuxMessage() {
		String tString = "";
		// Both constructors store only non-blank codes over the "undefine" default, so the code is
		// never null or empty here; e.g. code "E01" and message "timeout" give "Error
		// E01:timeout".
		if (error_code == null || error_code.length() == 0) {
			tString = getMessage();
		} else {
			tString = "Error " + error_code + ":" + getMessage();
		}
		return tString;
	}

	/**
	 * 获取错误信息
	 * 
 	 * @return 错误信息
	 */
	public String toString() {
		// Writes the fields as attribute pairs, e.g. resultinfo version="2.0" language="CN"
		// result="failure" ...; values are appended as they are, and a null message appears as
		// "null".
		StringBuffer sb = new StringBuffer();
		sb.append("resultinfo");
		sb.append(" version=\"");
		sb.append(version);
		sb.append("\" language=\"");
		sb.append(language);
		sb.append("\" result=\"failure\" error_code=\"");
		sb.append(error_code);
		sb.append("\" error_reason=\"");
		sb.append(getMessage());
		sb.append("\" error_type=\"");
		sb.append(error_type);
		sb.append("\" business=\"");
		sb.append(business);
		sb.append("\" function=\"");
		sb.append(function);
		sb.append("\"");
		return sb.toString();
	}
}
