package torvevan.xtended.settings.Main_Tools;

/**
 * Maps one index to another.
 */
public interface IndexMapper {
    /**
     * Returns the mapped index for a given index.
     *
     * @param index The index to map
     * @return The mapped index
     */
    int map(int index);
}
