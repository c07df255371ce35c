/*
 * Sends one request to a game server over TCP on a background thread and hands the result back on
 * the application's main thread. A caller fills requestData through set, then calls start, which
 * may first show a loading overlay. run connects, writes the request, reads one response and posts
 * a ResponseRunnable with the data or an error code. That runnable either routes special response
 * types to confirmation dialogs or passes the data to the listener. It then hides the overlay and
 * returns the client to its pool, where resetObj clears it for reuse.
 */
package com.belnenex.airportcontrol2.utils.net;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.belnenex.airportcontrol2.common.data.RequestData;
import com.belnenex.airportcontrol2.common.data.ResponseData;
import com.belnenex.airportcontrol2.common.datautils.LoaderX;
import com.belnenex.airportcontrol2.common.utils.PoolX;
import com.belnenex.airportcontrol2.handlers.Handler;
import com.belnenex.airportcontrol2.screens.CompetitiveLevelScreen;
import com.belnenex.airportcontrol2.screens.ui.SelectNameUi;
import com.belnenex.airportcontrol2.screens.ui.TcpLoadingOverlay;
import com.belnenex.airportcontrol2.world.ui.ConfirmUi;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

public class GameTcpClient implements Runnable, PoolX.Poolable<GameTcpClient>,
        ConfirmUi.ConfirmationListener
{
    public static final int ERROR_UNKNOWN = 0;
    public static final int ERROR_CONNECTION = 1;
    public static final int ERROR_REQUEST = 2;
    public static final int ERROR_TIMEOUT = 3;
    public static final int ERROR_RESPONSE = 4;
    /**
     * This code is not an index into errorMessages; it is only used to open the retry dialog.
     */
    public static final int ERROR_RETRY = 11;

    /**
     * Option ids handed to the confirm UI and passed back to optionSelected to tell the dialogs
     * apart.
     */
    private static final int update_game = 1;
    private static final int retry_connect = 2;

    /**
     * Indexed by the error codes 0 to 4 above.
     */
    private static final String[] errorMessages = new String[]{"Unknown error.", "Failed to connect.",
            "Failed to request.", "Time Out, try again.", "Failed to get response."};

    private final Handler handler;
    private final TcpLoadingOverlay tcpLoadingOverlay;
    /**
     * One runnable is reused for every reply of this client; the worker thread fills it and then
     * posts it.
     */
    private final ResponseRunnable responseRunnable;

    private final InetSocketAddress inetSocketAddress;
    private TcpClientResponseListener responseListener;
    private PoolX<GameTcpClient> poolX;

    private final ResponseData responseData;
    public final RequestData requestData;

    private Stage stage;

    public interface TcpClientResponseListener
    {
        void responseReceived(ResponseData responseData);
        void tcpClientFailed(boolean showError, String reason);
    }

    public GameTcpClient(Handler handler, InetSocketAddress inetSocketAddress)
    {
        this.handler = handler;
        this.tcpLoadingOverlay = new TcpLoadingOverlay(handler, this);

        this.inetSocketAddress = inetSocketAddress;
        this.requestData = new RequestData();
        this.responseData = new ResponseData();

        responseRunnable = new ResponseRunnable(handler, this);
    }

    /**
     * Returns this so the call can chain into start.
     */
    public GameTcpClient set(int type)
    {
        requestData.type = type;
        requestData.playerId = this.handler.gameData.competitiveID;
        return this;
    }

    public void start(TcpClientResponseListener responseListener, float delay, boolean showLoadingProgress, Stage stage, String message)
    {
        this.stage = stage;
        this.responseListener = responseListener;

        if(delay <= 0)
            start();
        else
        {
            // With a delay, the request starts only if the overlay's show reports true.
            if(tcpLoadingOverlay.show(delay, showLoadingProgress, stage, message))
                start();
        }
    }

    public void start()
    {
        // Every call starts a new thread, including the one made after a retry confirmation.
        new Thread(this).start();
    }

    public void run()
    {
        Socket socket = new Socket();
        try
        {
            // A failed connect within 5000 ms posts ERROR_RETRY with no data, which leads to the
            // retry dialog instead of a failure callback.
            socket.connect(inetSocketAddress, 5000);
        }
        catch (IOException e) {
            closeSocket(socket);
            Gdx.app.postRunnable(responseRunnable.set(null, ERROR_RETRY));
            return;
        }

        int errorType = ERROR_UNKNOWN;
        ResponseData data = null;
        try
        {
            // Reads wait five seconds too, so a server that never answers ends the request.
            socket.setSoTimeout(5000);
            if (!LoaderX.objectToOutStream(socket.getOutputStream(), requestData))
            {
                errorType = ERROR_REQUEST;
                // Returning here still runs the finally block, so the error is posted and the
                // socket closed.
                return;
            }

            // The response is decoded into the client's single ResponseData object, which resetObj
            // later clears.
            data = LoaderX.bytesToObject(socket.getInputStream(), responseData, false);
            if (data == null || data.type <= 0)
            {
                // an invalid response is reported as a failure, not as data
                errorType = ERROR_RESPONSE;
                data = null;
            }
            else
            {
                // data is non-null only on this path, and the posted runnable checks data before
                // the error code.
                errorType = ERROR_UNKNOWN;
            }

        } catch (IOException e)
        {
            // A read that passes the socket timeout raises SocketTimeoutException and is reported
            // as a timeout; any other I/O failure counts as a connection error.
            errorType = e instanceof SocketTimeoutException ? ERROR_TIMEOUT : ERROR_CONNECTION;
        }
        finally
        {
            closeSocket(socket);
            // Posting to the app thread keeps all UI and listener calls off the network thread.
            Gdx.app.postRunnable(responseRunnable.set(data, errorType));
        }
    }

    private static void closeSocket(Socket socket)
    {
        try
        {
            socket.close();
        }
        catch (IOException ignored)
        {
        }
    }

    private static class ResponseRunnable implements Runnable
    {
        private final Handler handler;
        private final GameTcpClient client;

        private ResponseData responseData;
        private int errorCode;

        private ResponseRunnable(Handler handler, GameTcpClient client)
        {
            this.handler = handler;
            this.client = client;
        }

        private ResponseRunnable set(ResponseData responseData, int errorCode)
        {
            this.responseData = responseData;
            this.errorCode = errorCode;
            return this;
        }

        public void run()
        {
            if(responseData != null)
            {
                if(client.responseListener != null)
                {
                    switch (responseData.type)
                    {
                        // game version is outdated
                        case 31:
                        {
                            handler.world.ui.confirmUi.showInfo(client.stage, client, update_game,
                                    "Download Newer Version!",
                                    "Your game version is outdated please download the latest version.\n\n Would you like to download right now?",
                                    true);
                            // The dialog already tells the player, so the listener is told of
                            // failure with no error text to show.
                            client.responseListener.tcpClientFailed(false, null);
                        }
                        break;

                        // player is not registered
                        case 32:
                        {
                            // The stored ID is cleared and saved, then the registration dialog
                            // reports back to the competitive screen only when that screen or the
                            // name UI made the request.
                            this.handler.gameData.competitiveID = 0;
                            this.handler.saveGameData(this.handler.autoSync);
                            this.handler.world.ui.confirmUi.showInfo(client.stage,
                                    client.responseListener instanceof CompetitiveLevelScreen ||
                                            client.responseListener instanceof SelectNameUi ?
                                            this.handler.competitiveLevelScreen : null, CompetitiveLevelScreen.startRegIndex,
                                    "Registration Require.",
                                    "Your name is not registered with the server, please re-register again.",
                                    false);
                            client.responseListener.tcpClientFailed(false, null);
                        }
                        break;

                        default:
                            client.responseListener.responseReceived(responseData);
                            break;
                    }
                }
            }
            else
            {
                if(errorCode == ERROR_RETRY)
                {
                    handler.world.ui.confirmUi.showInfo(client.stage, client, retry_connect,
                            "Failed to connect!",
                            "Failed to connect leaderboard server, check your internet connection.\n\n Try again to connect?",
                            true);
                    // Returning early skips hide and free, so the overlay stays up and the client
                    // stays out of the pool until optionSelected handles the answer.
                    return;
                }
                else if(client.responseListener != null)
                    client.responseListener.tcpClientFailed(true, errorMessages[errorCode]);
            }

            // This runs for every other outcome, even when no listener is set.
            client.tcpLoadingOverlay.hide();
            client.free();
        }
    }

    /**
     * Called through the pool when the client is freed; the listener is cleared so a reused client
     * cannot report to an old caller.
     */
    public void resetObj()
    {
        requestData.reset();
        responseData.reset();

        responseListener = null;

        tcpLoadingOverlay.reset();
    }

    public void setPool(PoolX<GameTcpClient> poolX)
    {
        this.poolX = poolX;
    }

    public void free()
    {
        // A client built outside a pool is simply left alone.
        if(poolX != null)
            poolX.free(this);
    }

    /**
     * Called back by the confirm UI with one of the option ids above.
     */
    public void optionSelected(int selectedOption, boolean confirmed)
    {
        switch (selectedOption)
        {
            case update_game:
                if (confirmed)
                    handler.openAppStoreLink();
                break;

            case retry_connect:
                if(confirmed)
                    start();
                else
                {
                    // Declining finishes what the runnable skipped: it hides the overlay, reports
                    // a connection failure without a popup, and frees the client.
                    tcpLoadingOverlay.hide();

                    if(responseListener != null)
                        responseListener.tcpClientFailed(false, errorMessages[ERROR_CONNECTION]);

                    free();
                }
                break;
        }
    }

}
