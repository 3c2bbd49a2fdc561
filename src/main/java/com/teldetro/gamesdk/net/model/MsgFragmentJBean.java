/*
 * Notice list: data holds one Datas per notice, and a missing list stays null.
 */
package com.teldetro.gamesdk.net.model;

import java.util.List;

/**
 * 公告列表（do=notice）
 */
public class MsgFragmentJBean {
	private List<Datas> data;

	public MsgFragmentJBean() {
	}

	public List<Datas> getData() {
		return data;
	}

	/**
	 * One notice with id, author, create time, content and a read flag.
	 */
	public static class Datas {
		private String id;
		private String author;
		private String create_time;
		private String content;
		/** 0 未读，1 已读 */
		private int read;

		public Datas() {
		}

		public String getId() {
			return id;
		}

		public String getAuthor() {
			return author;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getContent() {
			return content;
		}

		public int getRead() {
			return read;
		}

		/**
		 * Changes only this in-memory item; nothing here sends it to the server.
		 */
		public void setRead(int read) {
			this.read = read;
		}
	}
}
