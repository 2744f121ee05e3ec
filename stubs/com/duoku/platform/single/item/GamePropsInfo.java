// Stand-in for the Baidu single-game SDK's product to pay for.
package com.duoku.platform.single.item;

public class GamePropsInfo {
	public final String id, price, title;

	public GamePropsInfo(String id, String price, String title, String userData) {
		this.id = id;
		this.price = price;
		this.title = title;
	}
}
