// Stand-in for FancyModLoader's common setup event: work queued here runs later on the main thread.
package net.neoforged.fml.event.lifecycle;

import java.util.Queue;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final Queue<Runnable> mainThreadWork;

    public FMLCommonSetupEvent(Queue<Runnable> mainThreadWork) {
        this.mainThreadWork = mainThreadWork;
    }

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        mainThreadWork.add(() -> {
            // If work throws, done never completes; NeoForge's future completes exceptionally
            // instead.
            work.run();
            done.complete(null);
        });
        return done;
    }
}
