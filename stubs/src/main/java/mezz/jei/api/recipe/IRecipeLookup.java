// Stand-in for JEI's IRecipeLookup: the recipes of one recipe type.
package mezz.jei.api.recipe;

import java.util.stream.Stream;

public interface IRecipeLookup<R> {
    Stream<R> get();
}
