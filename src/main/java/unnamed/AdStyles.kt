package unnamed

/**
 * A banner's look, handed to the request through [AdRequestCallback.setStyle].
 */
sealed class AdStyle

object HomeStyleOne : AdStyle()

object HomeStyleTwo : AdStyle()

object ResultStyleOne : AdStyle()

object ResultStyleTwo : AdStyle()
