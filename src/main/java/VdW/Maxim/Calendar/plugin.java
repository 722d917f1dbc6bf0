/*
 * Starts the plugin: registers the handler for the calendar command, points Configuration's shared
 * static fields at config.yml and types.yml in the data folder, prepares and loads both YAML
 * holders, starts metrics, then hands map loading to the scheduler. The order matters, since the
 * map generator reads the callendars section of the loaded types configuration.
 */
package VdW.Maxim.Calendar;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class plugin extends JavaPlugin {

	//Access/Settings for plugin:
    public final Logger logger = Logger.getLogger("Minecraft");
    public plugin plugin = this;
    private CommandClass CommandListener;
    public int lastRender = 0;

    //On enable:
    public void onEnable(){
    	//Set file for our messages:
    	PluginDescriptionFile pdfFile = this.getDescription();
        final String cmdFormat = "[" + pdfFile.getName() + "] ";
        //Register the Listener:
        plugin = this;
        logger.info(cmdFormat + "Made by: " + "Alex Sample");
        logger.info(cmdFormat + "Starting command listener...");
    	CommandListener = new CommandClass(this);
    	getCommand("calendar").setExecutor(CommandListener);
    	logger.info(cmdFormat + "Command listener loaded!");
    	logger.info(cmdFormat + "Loading configuration file...");
    	//Load up the configuration file:
    	final Configuration configClass = new Configuration(this);
    	// These static paths must be set first, because firstRun and loadYamls are both called
    	// after them.
    	Configuration.configFile = new File(this.getDataFolder(), "config.yml");
    	Configuration.callendarsFile = new File(this.getDataFolder(), "types.yml");
        try {
        	configClass.firstRun();
        } catch (Exception e) {
        	//Loading failed!
            logger.warning(cmdFormat + "Unable to start Config saver! - This might result in an error!");
        }
    	//Set where we can put the config information:
        Configuration.config = new YamlConfiguration();
        // New empty holders are created after firstRun and right before loadYamls is called.
        Configuration.callendars = new YamlConfiguration();
        configClass.loadYamls();
        logger.info(cmdFormat + "Configuration file loaded!.");
        
        //Load Metrics:
        try {
        	Metrics metrics = new Metrics(this);
        	metrics.start();
        	logger.info(cmdFormat + "Metrics Stats loaded!");
        } catch (IOException e) {
        	// If metrics fail to start, only a warning is logged and enabling continues.
        	logger.warning(cmdFormat + "Unable to load Metrics!");
        }
        
        //Render the maps:
       	 plugin.getServer().getScheduler().scheduleAsyncDelayedTask(plugin, new Runnable() {
			 public void run() {
				 mapGenerator mapgen = new mapGenerator(plugin);
				 mapgen.loadMaps();
			 }
		 }, 0L);
    }
    
    //Disable the plugin:
    public void onDisable() {
    	
    }
}
