// Stand-in for the Baidu single-game SDK's SMS billing data.
package com.duoku.platform.single.item;

public class DKCMMMData {
	public DKCMMMData(String accessKey, String cuid) {
	}
}
