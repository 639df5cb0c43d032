// Stand-in for Distant Horizons' DhApiBeforeFogRenderEvent: a handler called before DH draws its fog.
package com.seibel.distanthorizons.api.methods.events.abstractEvents;

import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiCancelableEventParam;
import com.seibel.distanthorizons.api.methods.events.sharedParameterObjects.DhApiMutableFogRenderParam;

public abstract class DhApiBeforeFogRenderEvent {
    public abstract void beforeRender(DhApiCancelableEventParam<EventParam> input);
    public static class EventParam {
        private final DhApiMutableFogRenderParam fog;
        public EventParam(DhApiMutableFogRenderParam fog) { this.fog = fog; }
        public DhApiMutableFogRenderParam getFogRenderParam() { return fog; }
    }
}
