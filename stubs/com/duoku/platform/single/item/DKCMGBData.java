// Stand-in for the Baidu single-game SDK's billing data.
package com.duoku.platform.single.item;

public class DKCMGBData {
}
