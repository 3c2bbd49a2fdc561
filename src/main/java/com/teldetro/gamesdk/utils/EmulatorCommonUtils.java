package com.teldetro.gamesdk.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;

public class EmulatorCommonUtils {

	/**
	 * Static holder class for the lazily created singleton instance.
	 */
	private static class SingletonHolder {
		private static final EmulatorCommonUtils INSTANCE = new EmulatorCommonUtils();
	}

	/**
	 * Get the static single instance of EmulatorCommonUtils
	 * 
	 * @return single instance of EmulatorCommonUtils
	 */
	public static final EmulatorCommonUtils getSingleInstance() {
		return SingletonHolder.INSTANCE;
	}

	/**
	 * Private constructor to hide the implicit public constructor
	 */
	private EmulatorCommonUtils() {

	}

	/**
	 * Returns "" for a null stream. Reading stops at the first read shorter than 512 bytes. On an
	 * error it returns the text gathered so far.
	 */
	private static String getStrFromBufferInputSteam(BufferedInputStream bufferedInputStream) {
		if(bufferedInputStream == null)
			return "";
		int BUFFER_SIZE = 512;
		byte[] buffer = new byte[BUFFER_SIZE];
		StringBuilder sb = new StringBuilder();
		try {
			int count = 0;
			while((count = bufferedInputStream.read(buffer)) > 0) {
				// Bytes are decoded with the platform default charset.
				sb.append(new String(buffer, 0, count));
				if(count < BUFFER_SIZE)
					break;
			}
		} catch(Exception e) {

			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * execute shell command, default return result msg
	 * 
	 * @param command command 命令语句
	 * @return message 返回结果 错误时返回null
	 */
	public String exec(String command) {
		BufferedInputStream in = null;
		BufferedOutputStream out = null;
		Process process = null;
		try {
			// Runs the command through a shell's stdin rather than passing it to exec directly.
			process = Runtime.getRuntime().exec("sh");
			out = new BufferedOutputStream(process.getOutputStream());
			in = new BufferedInputStream(process.getInputStream());
			out.write(command.getBytes());
			// The newline ends the command line, and closing stdin lets the shell exit so that
			// waitFor returns.
			out.write('\n');
			out.flush();
			out.close();
			process.waitFor();
			// Output is read only after the process has exited.
			String message = getStrFromBufferInputSteam(in);
			return message;
		} catch(Exception e) {
		} finally {
			if(out != null) {
				try {
					out.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
			if(in != null) {
				try {
					in.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
			if(process != null) {
				process.destroy();
			}
		}
		// Reached only when an exception occurred; the finally block has already closed the
		// streams and destroyed the process.
		return null;
	}

	/**
	 * get the value of certain properties
	 */
	public String getProperty(String propName) {
		String value = null;
		Object roSecureObj;
		try {
			// SystemProperties is reached by reflection; any failure, or a null result, returns
			// null.
			roSecureObj = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, propName);
			if(roSecureObj != null)
				value = (String) roSecureObj;
		} catch(Exception e) {

		} catch(Throwable e) {

		}
		return value;
	}
}
