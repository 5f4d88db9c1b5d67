/* Stand-in for the Fission ad SDK's FissionSlot: the slot a load asks for. */
package com.zm.fissionsdk.api;

import android.content.Context;

public class FissionSlot {
    public Context context;
    public int slotType, count;
    public String slotId;

    public static class Builder {
        private final FissionSlot slot = new FissionSlot();

        public Builder setContext(Context context) {
            slot.context = context;
            return this;
        }

        public Builder setSlotType(int type) {
            slot.slotType = type;
            return this;
        }

        public Builder setSlotId(String slotId) {
            slot.slotId = slotId;
            return this;
        }

        public Builder setCount(int count) {
            slot.count = count;
            return this;
        }

        public FissionSlot build() {
            return slot;
        }
    }
}
