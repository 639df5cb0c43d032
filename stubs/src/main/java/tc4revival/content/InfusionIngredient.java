// Stand-in for the host mod's tc4revival.content.InfusionIngredient: an ingredient given as JSON.
package tc4revival.content;

import com.google.gson.JsonObject;

public record InfusionIngredient(JsonObject json) {}
