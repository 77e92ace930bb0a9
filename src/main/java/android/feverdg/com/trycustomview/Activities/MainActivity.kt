package android.feverdg.com.trycustomview.Activities

import android.feverdg.com.trycustomview.R
import android.feverdg.com.trycustomview.setupWithNavController
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.ui.setupActionBarWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : AppCompatActivity() {

    private  var  currentNavController:LiveData<NavController>? =null
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // Only on first creation; after recreation the tab fragments come back from saved state,
        // and the bar is set up again in onRestoreInstanceState, once its selected tab is restored.
        if (savedInstanceState == null){
            setupBottomNavigationBar()
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        setupBottomNavigationBar()
    }

    private fun setupBottomNavigationBar(){
        val bottomNavigationView= findViewById<BottomNavigationView>(R.id.mBottomNavigationView)

        val navGraphArray = listOf(
            R.navigation.tab_bodyweight,
            R.navigation.tab_hiit,
            R.navigation.tab_log,
            R.navigation.tab_more
        )
        // Returns a LiveData that switches to the selected tab's NavController; each graph in
        // navGraphArray gets its own host in nav_host_container.
        val controller = bottomNavigationView.setupWithNavController(
            navGraphIds = navGraphArray,
            fragmentManager = supportFragmentManager,
            containerId = R.id.nav_host_container,
            intent = this.intent
        )

        controller.observe(this,Observer{
            setupActionBarWithNavController(it)
        })

        // Kept so onSupportNavigateUp can reach whichever tab is current.
        currentNavController = controller

    }


    override fun onSupportNavigateUp(): Boolean {
        // Returns false when no controller was set or it has no value yet.
        return currentNavController?.value?.navigateUp()?:false
    }




}
