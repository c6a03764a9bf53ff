/*
 * Stand-in for Vault's EconomyResponse: whether a transaction went through, and why not.
 * Not part of the plug-in jar.
 */
package net.milkbowl.vault.economy;

public class EconomyResponse {
    private final boolean success;
    private final String errorMessage;

    public EconomyResponse(boolean success, String errorMessage) {
        this.success = success;
        this.errorMessage = errorMessage;
    }

    public boolean transactionSuccess() {
        return success;
    }

    public String errorMessage() {
        return errorMessage;
    }
}
