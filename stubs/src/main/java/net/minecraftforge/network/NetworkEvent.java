/* Stand-in for Forge's NetworkEvent: the context a packet is handled in on the receiving side. */
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent {
    public static class Context {
        /** enqueueWork: runs the work on the receiving side's main thread, which here is this one */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
