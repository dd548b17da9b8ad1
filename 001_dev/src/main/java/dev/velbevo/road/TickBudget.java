package dev.velbevo.road;

/**
 * Limits how many chunks may be requested.
 *
 * <p>The cap is {@code maxGeneratedChunks + extra}, where {@code extra} can be raised
 * via {@link #expandBy(int)}.
 */
final class TickBudget {
    private final int maxGeneratedChunks;
    private int extra = 0;
    private int used;

    TickBudget(int maxGeneratedChunks) {
        this.maxGeneratedChunks = maxGeneratedChunks;
    }

    /**
     * A raised cap applies at once, even after the budget was used up.
     */
    void expandBy(int amount) {
        this.extra += amount;
    }

    /**
     * Consumes one chunk slot. Returns false without consuming anything when the budget
     * is used up.
     */
    boolean tryConsumeChunk() {
        // Same test as exhausted(), so exhausted() is true exactly when the next call here would
        // fail.
        if (this.used >= this.maxGeneratedChunks + this.extra) {
            return false;
        }
        this.used++;
        return true;
    }

    boolean exhausted() {
        return this.used >= this.maxGeneratedChunks + this.extra;
    }
}
