/*
 * Starts push services for a PushAppComponent: the push manager always, and the tag manager only
 * when the component provides one.
 */
package com.pritelor.push.urbanairship

import app.core.ProductMetaComponent
import push.PushAppComponent

class ComponentStarter : ProductMetaComponent<PushAppComponent>() {

    override fun startComponent(component: PushAppComponent) {
        component.pushManager.start()

        // Optional, started only when present
        component.tagManager?.start()
    }

}
