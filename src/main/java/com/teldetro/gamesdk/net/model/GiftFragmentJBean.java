/*
 * Gift-pack list: data holds one GiftDatas per entry, and a missing list stays null.
 */
package com.teldetro.gamesdk.net.model;

import java.util.List;

/**
 * 礼包列表（do=gamecode）
 */
public class GiftFragmentJBean {
	private List<GiftDatas> data;

	public GiftFragmentJBean() {
	}

	public List<GiftDatas> getData() {
		return data;
	}

	/**
	 * One gift pack; num, e_date and game_id are kept as text, and had is the only int field, all
	 * read-only.
	 */
	public static class GiftDatas {
		private String name;
		private String num;
		private String e_date;
		private String img;
		private String game_id;
		private int had;

		public GiftDatas() {
		}

		public String getName() {
			return name;
		}

		public String getNum() {
			return num;
		}

		public String getE_date() {
			return e_date;
		}

		public String getImg() {
			return img;
		}

		public String getGame_id() {
			return game_id;
		}

		public int getHad() {
			return had;
		}
	}
}
