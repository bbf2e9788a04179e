/**
 * Declares no members; all of its content comes from Constants.
 */
public class DefaultLayer extends Constants {
}
