/*
 * Collects one payment's fields together with the paying role's GameData; only cpOrder, money and
 * gameData have getters. amount and ratio are ints and money is a float, and nothing here ties
 * them together. setGameData keeps the reference itself, so later changes to that GameData show
 * through.
 */
package com.tortenia.quicksdk.entity;

public class PayInfo {
	private int amount, ratio;
	private float money;
	private String cpOrder, describe, extStr, productName;
	private GameData gameData;

	public void setAmount(int amount) { this.amount = amount; }
	public void setCPOrder(String cpOrder) { this.cpOrder = cpOrder; }
	public void setDescribe(String describe) { this.describe = describe; }
	public void setExtStr(String extStr) { this.extStr = extStr; }
	public void setGameData(GameData gameData) { this.gameData = gameData; }
	public void setMoney(float money) { this.money = money; }
	public void setProductName(String productName) { this.productName = productName; }
	public void setRatio(int ratio) { this.ratio = ratio; }

	public String getCPOrder() { return cpOrder; }
	public float getMoney() { return money; }
	public GameData getGameData() { return gameData; }
}
