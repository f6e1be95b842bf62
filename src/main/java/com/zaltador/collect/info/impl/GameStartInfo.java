/*
 * String holder for a game start report. collectGameStart sends it unless the collect builder has
 * closed game-start collection for the app.
 */
package com.zaltador.collect.info.impl;

public class GameStartInfo {

    private String gameId;
    private String gameVersion;

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameVersion() {
        return gameVersion;
    }

    public void setGameVersion(String gameVersion) {
        this.gameVersion = gameVersion;
    }
}
