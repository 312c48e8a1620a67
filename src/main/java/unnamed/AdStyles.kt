package unnamed

/**
 * A banner's look, handed to [AdRequestCallback.setStyle]; the ad SDK lays the banner out by it.
 */
sealed class AdStyle

object HomeStyleOne : AdStyle()

object HomeStyleTwo : AdStyle()

object ResultStyleOne : AdStyle()

object ResultStyleTwo : AdStyle()
