package unnamed

/**
 * A banner's look, handed to [AdRequestCallback.setStyle]; the ad SDK lays the banner out by its name.
 */
open class AdStyle(@JvmField val styleName: String)

object HomeStyleOne : AdStyle("HomeStyleOne")

object HomeStyleTwo : AdStyle("HomeStyleTwo")

object ResultStyleOne : AdStyle("ResultStyleOne")

object ResultStyleTwo : AdStyle("ResultStyleTwo")
