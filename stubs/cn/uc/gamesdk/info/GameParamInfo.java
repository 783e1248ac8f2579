// Stand-in for the UC game SDK (cannot be had here): the game's parameters for initSDK.
package cn.uc.gamesdk.info;

public class GameParamInfo {
	private int gameId, serverId;
	private FeatureSwitch featureSwitch;

	public void setGameId(int gameId) { this.gameId = gameId; }
	public void setServerId(int serverId) { this.serverId = serverId; }
	public void setFeatureSwitch(FeatureSwitch featureSwitch) { this.featureSwitch = featureSwitch; }

	@Override
	public String toString() {
		return "gameId=" + gameId + " serverId=" + serverId + " featureSwitch=" + featureSwitch;
	}
}
