/**
 * Empty class whose instances are passed to the package-visible ScoreStore constructor.
 */
final class ScoreStoreAccess {

	
}
