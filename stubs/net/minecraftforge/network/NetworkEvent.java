// Stand-in for Forge's NetworkEvent.Context: the direction, and work run on the receiving thread (at once here).
package net.minecraftforge.network;

public class NetworkEvent
{
    public static class Context
    {
        private final NetworkDirection direction;

        public Context(NetworkDirection direction) { this.direction = direction; }

        public NetworkDirection getDirection() { return direction; }

        /**
         * Runs at once on the caller's thread; Forge queues it for the main thread.
         */
        public void enqueueWork(Runnable work) { work.run(); }

        /**
         * Ignored here; Forge records the handled flag.
         */
        public void setPacketHandled(boolean handled) {}
    }
}
