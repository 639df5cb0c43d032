// Stand-in for Distant Horizons' DhApiMutableFogRenderParam: far-fog settings a handler may change.
package com.seibel.distanthorizons.api.methods.events.sharedParameterObjects;

import java.awt.Color;
import com.seibel.distanthorizons.api.enums.rendering.EDhApiFogFalloff;

public class DhApiMutableFogRenderParam {
    public float farFogStartPercent, farFogEndPercent, farFogMinThickness, farFogMaxThickness;
    public EDhApiFogFalloff farFogFalloff;
    public Color fogColor;
    public void setFarFogStartPercent(float v) { farFogStartPercent = v; }
    public void setFarFogEndPercent(float v) { farFogEndPercent = v; }
    public void setFarFogMinThickness(float v) { farFogMinThickness = v; }
    public void setFarFogMaxThickness(float v) { farFogMaxThickness = v; }
    public void setFarFogFalloff(EDhApiFogFalloff v) { farFogFalloff = v; }
    public void setFogColor(Color v) { fogColor = v; }
}
