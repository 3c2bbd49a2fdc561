package com.teldetro.gamesdk.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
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
	 * Returns "" for a null stream. Reads to the end of the stream. On an error it returns the text
	 * gathered so far.
	 */
	private static String getStrFromBufferInputSteam(BufferedInputStream bufferedInputStream) {
		if(bufferedInputStream == null)
			return "";
		int BUFFER_SIZE = 512;
		byte[] buffer = new byte[BUFFER_SIZE];
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			int count = 0;
			while((count = bufferedInputStream.read(buffer)) > 0) {
				bytes.write(buffer, 0, count);
			}
		} catch(Exception e) {

			e.printStackTrace();
		}
		// All bytes are decoded at once with the platform default charset.
		return bytes.toString();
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
			// stderr is merged into stdout so that neither pipe can fill and block the shell.
			process = new ProcessBuilder("sh").redirectErrorStream(true).start();
			out = new BufferedOutputStream(process.getOutputStream());
			in = new BufferedInputStream(process.getInputStream());
			out.write(command.getBytes());
			// The newline ends the command line, and closing stdin lets the shell exit so that
			// waitFor returns.
			out.write('\n');
			out.flush();
			out.close();
			// Output is read to its end before waiting, so a full pipe cannot block the shell.
			String message = getStrFromBufferInputSteam(in);
			process.waitFor();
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
