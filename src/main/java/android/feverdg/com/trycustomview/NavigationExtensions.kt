package android.feverdg.com.trycustomview

import android.content.Intent
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 * Gives each graph of navGraphIds its own NavHostFragment in the container, one per bottom bar
 * item in menu order. The selected item's host is attached and made the primary navigation
 * fragment, the others are detached. The returned LiveData holds the selected tab's controller.
 */
fun BottomNavigationView.setupWithNavController(
    navGraphIds: List<Int>,
    fragmentManager: FragmentManager,
    containerId: Int,
    intent: Intent
): LiveData<NavController> {
    val selectedNavController = MutableLiveData<NavController>()
    val hosts = navGraphIds.mapIndexed { index, navGraphId ->
        val tag = "bottomNavigation#$index"
        fragmentManager.findFragmentByTag(tag) as NavHostFragment?
            ?: NavHostFragment.create(navGraphId).also {
                fragmentManager.beginTransaction().add(containerId, it, tag).commitNow()
            }
    }

    fun show(index: Int) {
        val transaction = fragmentManager.beginTransaction()
        hosts.forEachIndexed { i, host ->
            if (i == index) transaction.attach(host).setPrimaryNavigationFragment(host)
            else transaction.detach(host)
        }
        transaction.commitNow()
        selectedNavController.value = hosts[index].navController
    }

    val itemIds = List(navGraphIds.size) { menu.getItem(it).itemId }
    setOnNavigationItemSelectedListener { item ->
        show(itemIds.indexOf(item.itemId))
        true
    }

    // A deep link in the intent opens the tab whose graph handles it; else the selected item's
    // tab does, which after a recreation is the restored one.
    val deepLinked = hosts.indexOfFirst { it.navController.handleDeepLink(intent) }
    val first = if (deepLinked >= 0) deepLinked else itemIds.indexOf(selectedItemId)
    menu.getItem(first).isChecked = true
    show(first)
    return selectedNavController
}
