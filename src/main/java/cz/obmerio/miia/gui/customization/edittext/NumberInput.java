package cz.obmerio.miia.gui.customization.edittext;

/**
 * Reads the number typed into the count and range fields of this package.
 */
final class NumberInput {

    private NumberInput() {
    }

    /**
     * Text that is no int, such as letters or a number past the int range, counts as 0, which
     * every field that calls this rejects.
     */
    static int parseOrZero(CharSequence s) {
        try {
            return Integer.parseInt(s.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
