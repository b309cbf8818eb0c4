package poss.client.common;

import poss.log.Config;
import poss.log.Out;
import poss.util.Path;

/**
 *  Debug类单实例模式，
 *    配置文件为 Path.getPath() + "Config/Log/Debug.xml"，
 *       eg: Debug.getInstance()
 *   如果需要重新装载配置文件，使用接口 reConfig
 */
public class Debug {
	private static Debug instance;

	/**
	 * Built with the platform separator, e.g. Path.getPath() + "Config/Log/Debug.xml" on Unix.
	 */
	private String path = Path.getPath()
			+ "Config"
			+ System.getProperty("file.separator") 
			+ "Log"
			+ System.getProperty("file.separator") 
			+ "Debug.xml";

	private Config conf = null;
	private Out out = null;

	private Debug() {
		conf = new Config(path);
		out = new Out(conf);
	}

	/**
	 * Reloads the same Config object that was handed to Out in the constructor; the Debug and Out
	 * instances are kept.
	 */
	public void reConfig() {
		conf.reConfig();
	}

	public static synchronized Debug getInstance() {
		// Created on the first call and reused afterwards, so the config path is read only once,
		// when the instance is built.
		if (instance == null)
			instance = new Debug();
		return instance;
	}

	/**
	 *  该方法描述为：输出调试信息
 @param message 调试信息
	 */
	public void outDebug(String message) {
		out.outDebug(message);
	}

	/**
	 *  该方法描述为：输出ErrInfo
 @param desc 描述
 @param throwable 异常
	 */
	public void outThrowable(
		String desc,
		Throwable throwable) {
		out.outThrowable(desc, throwable);
	}

	/**
	 *  该方法描述为：输出Log
 @param log 需要记录的内容
	 */
	public void outLog(String log) {
		out.outLog(log);
	}

	/**
	 * 
	 * 该方法描述为：返回Config对象
	 *
	 *@return  conf Config
	 */
	public Config getConfig() {
		return conf;
	}

}
