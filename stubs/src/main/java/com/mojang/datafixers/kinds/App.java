// Stand-in for DataFixerUpper's com.mojang.datafixers.kinds.App: a type-level marker.
package com.mojang.datafixers.kinds;

public interface App<F, A> {}
