// Stand-in for the UC game SDK (cannot be had here): what a pay call answers with.
package cn.uc.gamesdk.info;

public class OrderInfo {
}
