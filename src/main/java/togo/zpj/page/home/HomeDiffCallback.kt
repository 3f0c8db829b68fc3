/*
 * Home-page diff callback that adds nothing to CommonDiffCallback and inherits all its behavior.
 */
package togo.zpj.page.home

import togo.zpj.foundation.CommonDiffCallback

class HomeDiffCallback : CommonDiffCallback() {

}
