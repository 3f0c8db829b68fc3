/*
 * View model for the account page, adding nothing beyond TGViewModel.
 */
package togo.zpj.page.account

import togo.zpj.foundation.TGViewModel

class AccountViewModel : TGViewModel()
