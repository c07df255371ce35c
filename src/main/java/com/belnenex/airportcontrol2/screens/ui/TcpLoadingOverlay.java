/*
 * Loading overlay that defers starting a given TCP client. show displays the overlay and schedules
 * processAction after the delay, which starts the client. reset cancels a pending start and takes
 * the overlay off the stage.
 */
package com.belnenex.airportcontrol2.screens.ui;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.utils.net.GameTcpClient;
import com.belnenex.airportcontrol2.utils.ui.ActionX;
import com.belnenex.airportcontrol2.utils.ui.actions.ActionHandler;

public class TcpLoadingOverlay extends LoadingOverlay implements ActionHandler {

    private final GameTcpClient gameTcpClient;

    public TcpLoadingOverlay(Handler handler, GameTcpClient gameTcpClient) {
        super(handler);
        this.gameTcpClient = gameTcpClient;
    }

    /**
     * If showLoadingProgress is false, nothing is shown or scheduled and true is returned.
     * Otherwise the overlay is shown and the client starts after the delay.
     */
    public boolean show(float delay, boolean showLoadingProgress, Stage stage, String text) {
        if (showLoadingProgress) {
            groupX.clearActions();
            loadingImg.setVisible(true);
            loadingLbl.setVisible(true);
            bg.setVisible(true);
            super.show(stage, text);
            // The start is queued on the group, so reset's clearActions cancels it if called
            // before the delay ends.
            groupX.addAction(ActionX.setProcess(this, 0, delay));
            return false;
        } else {
            return true;
        }
    }

    public void reset() {
        groupX.clearActions();
        groupX.remove();
    }

    @Override
    public void processAction(int processType) {
        // The action type is ignored; any scheduled call starts the client.
        gameTcpClient.start();
    }

    @Override
    public void setClickable(boolean clickable) {

    }
}
