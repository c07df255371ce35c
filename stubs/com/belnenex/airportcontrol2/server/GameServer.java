package com.belnenex.airportcontrol2.server;

import com.belnenex.airportcontrol2.common.data.ClientCode;
import com.belnenex.airportcontrol2.common.data.RequestData;
import com.belnenex.airportcontrol2.common.data.ResponseData;
import com.belnenex.airportcontrol2.common.datautils.LoaderX;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the competitive mode's game server, the one Handler points GameTcpClient at. It
 * keeps players and scores in memory and answers one request per connection, one connection at a
 * time. Start: GameServer [port], 51229 by default.
 */
public class GameServer implements Runnable {
    private final ServerSocket serverSocket;
    private final HashMap<String, Integer> logins = new HashMap<>();
    // Player id i has its name at i-1.
    private final ArrayList<String> names = new ArrayList<>();
    // Per level: {playerId, score, takeoff} rows, best score first.
    private final HashMap<Integer, ArrayList<int[]>> boards = new HashMap<>();

    public GameServer(int port) throws IOException {
        serverSocket = new ServerSocket(port);
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 51229);
        System.out.println("Game server listening on port " + server.getPort());
        server.run();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void close() throws IOException {
        serverSocket.close();
    }

    @Override
    public void run() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                RequestData request = LoaderX.bytesToObject(socket.getInputStream(), new RequestData(), false);
                if (request != null)
                    LoaderX.objectToOutStream(socket.getOutputStream(), answer(request));
            } catch (IOException ignored) {
            }
        }
    }

    private ResponseData answer(RequestData request) {
        ResponseData response = new ResponseData();
        response.type = request.type;
        int id = request.playerId;
        if (request.version != RequestData.CL_VERSION) {
            response.type = 31;
        } else if (request.type == 1) {
            response.playerId = logins.getOrDefault(request.attachedId, 0);
            if (response.playerId > 0)
                response.playerName = names.get(response.playerId - 1);
        } else if (request.type == 2) {
            if (!nameAllowed(request.playerName)) {
                response.type = 33;
            } else {
                names.add(request.playerName);
                logins.put(request.attachedId, names.size());
                response.playerId = names.size();
                response.playerName = request.playerName;
            }
        } else if (id <= 0 || id > names.size()) {
            response.type = 32;
        } else if (request.type == 11) {
            if (!nameAllowed(request.playerName)) {
                response.type = 33;
            } else {
                names.set(id - 1, request.playerName);
                response.playerName = request.playerName;
            }
        } else if (request.type == 12) {
            response.levelIndex = request.levelIndex;
            fillBoard(response, board(request.levelIndex), id);
        } else if (request.type == 13) {
            ArrayList<int[]> board = board(request.levelIndex);
            int rank = rank(board, id);
            if (rank == 0 || board.get(rank - 1)[1] < request.score) {
                if (rank > 0)
                    board.remove(rank - 1);
                int i = 0;
                while (i < board.size() && board.get(i)[1] >= request.score)
                    i++;
                board.add(i, new int[]{id, request.score, request.takeoff});
            }
            response.ownRank = rank(board, id);
            fillBoard(response, board, id);
        } else if (request.type == 14) {
            for (ArrayList<int[]> board : boards.values())
                board.removeIf(row -> row[0] == id);
        } else if (request.type == 15) {
            for (int i = 0; i < ResponseData.totalLevels; i++)
                response.levelRanks[i] = rank(board(i), id);
        }
        return response;
    }

    private boolean nameAllowed(String name) {
        if (name == null || name.length() < 4 || name.length() > 6 || names.contains(name))
            return false;
        for (int i = 0; i < name.length(); i++) {
            if (!ClientCode.nameCharAllowed(name.charAt(i)))
                return false;
        }
        return true;
    }

    private ArrayList<int[]> board(int level) {
        return boards.computeIfAbsent(level, k -> new ArrayList<>());
    }

    private static int rank(ArrayList<int[]> board, int id) {
        for (int i = 0; i < board.size(); i++) {
            if (board.get(i)[0] == id)
                return i + 1;
        }
        return 0;
    }

    // The top rows; a player ranked below them takes the last row.
    private void fillBoard(ResponseData response, ArrayList<int[]> board, int id) {
        int own = rank(board, id);
        for (int i = 0; i < ResponseData.LD_SIZE && i < board.size(); i++) {
            int index = i == ResponseData.LD_SIZE - 1 && own > ResponseData.LD_SIZE ? own - 1 : i;
            int[] row = board.get(index);
            response.names[i] = names.get(row[0] - 1);
            response.ranks[i] = index + 1;
            response.scores[i] = row[1];
            response.takeOffs[i] = row[2];
            response.ownScores[i] = row[0] == id;
        }
    }
}
