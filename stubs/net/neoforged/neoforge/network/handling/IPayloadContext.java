// Stand-in for the NeoForge host: what a payload handler is given.
package net.neoforged.neoforge.network.handling;

/**
 * enqueueWork returns nothing here; NeoForge's returns a CompletableFuture for the task.
 */
public interface IPayloadContext {
    /** Runs the task on the client thread. */
    void enqueueWork(Runnable task);
}
