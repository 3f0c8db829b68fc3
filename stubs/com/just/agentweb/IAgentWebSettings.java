// Stand-in for AgentWeb's IAgentWebSettings: settings applied to the web view AgentWeb sets up.
package com.just.agentweb;

import android.webkit.WebView;

public interface IAgentWebSettings {

    void apply(WebView webView);
}
