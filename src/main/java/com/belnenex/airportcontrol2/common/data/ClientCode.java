package com.belnenex.airportcontrol2.common.data;

/**
 * Rules the client and the server share.
 */
public class ClientCode {

    /**
     * A display name is made of A-Z, 0-9, '.', '_' and '-'.
     */
    public static boolean nameCharAllowed(char c) {
        return (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || c == '.' || c == '_' || c == '-';
    }
}
