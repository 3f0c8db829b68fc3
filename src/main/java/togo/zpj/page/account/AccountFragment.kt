/*
 * Account page fragment: it inflates account_fragment and, once the view is ready, gets an
 * AccountViewModel scoped to itself.
 */
package togo.zpj.page.account

import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.view.View

import togo.zpj.R
import togo.zpj.foundation.TGFragment

class AccountFragment : TGFragment<AccountViewModel>() {

    override fun onViewPrepared(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProviders.of(this).get(AccountViewModel::class.java)
    }

    override fun getLayoutRes() = R.layout.account_fragment

}
