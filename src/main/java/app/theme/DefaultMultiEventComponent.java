/*
 * Builds every collaborator the multi-event feature needs from one Android Context. Most create
 * methods return a new object on each call, and several pass this component into what they build,
 * so those objects can request further collaborators from it. The only shared state is the event
 * repository, which getCatalog creates on first use and reuses on every later call. The two get
 * methods for sort and group factories delegate to createClock and createPipelineFactory, so they
 * also return new instances each time.
 */
package app.theme;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.pritelor.multievent.MEGComponent;
import com.pritelor.multievent.data.CachedEventRepository;
import com.pritelor.multievent.domain.DefaultEventUseCase;
import com.pritelor.multievent.data.ClusterApi;
import com.pritelor.multievent.data.EventRepository;
import com.pritelor.multievent.view.AdapterFactory;
import com.pritelor.multievent.view.DefaultNavigation;
import com.pritelor.multievent.view.ListView;
import com.pritelor.multievent.view.MultiEventAdapterFactory;
import com.pritelor.multievent.view.Navigation;
import com.pritelor.multievent.view.list.DefaultListView;
import com.pritelor.multievent.view.list.EmptyFilter;
import com.pritelor.multievent.view.list.MultiEventListFragment;
import com.selbero.azimov.StringResourceIds;

import app.info.AppInfoProvider;
import app.info.ProductBase;
import app.location.PreferenceStore;
import app.location.PreferenceStoreApi;
import app.database.DatabaseComponent;
import app.events.domain.ComparatorFactory;
import app.events.domain.EventGroupSource;
import app.events.domain.EventGrouper;
import app.events.domain.EventPipelineFactory;
import app.events.domain.EventSearchTransformer;
import com.pritelor.multievent.domain.EventUseCase;
import app.events.domain.DefaultRecentEventUseCase;
import app.events.domain.SearchQueryTransformer;
import app.events.domain.SortComparatorFactory;

import java.util.Calendar;

import org.threeten.bp.ZonedDateTime;

public class DefaultMultiEventComponent implements MultiEventComponent, MEGComponent {

  /**
   * Passed to preferences, config, strings and repository setup; every object built here that
   * needs resources reads them through this same context.
   */
  private Context context;
  /**
   * Created lazily by getCatalog and guarded by this object's monitor; null until the first call.
   */
  private EventRepository repository;

  public DefaultMultiEventComponent(Context context) {
    this.context = context;
  }

  @Override
  public PreferenceStoreApi createPreferences() {
    return new PreferenceStore(context);
  }

  @Override
  public SearchQueryTransformer createPageSource() {
    return new EventSearchTransformer(this);
  }

  @Override
  public EventPipelineFactory createPipelineFactory() {
    // Uses a fresh MultiEventStrings and passes ZonedDateTime::now as a time supplier, so the
    // grouper can read the current time each time it runs instead of a time captured at
    // construction.
    return new EventGrouper(createStrings(), ZonedDateTime::now);
  }

  @Override
  public EmptyFilter createEmptyFilter() {
    return new EmptyFilter();
  }

  @Override
  public MultiEventConfig createConfig() {
    return new MultiEventConfig(context);
  }

  @Override
  public MultiEventStrings createStrings() {
    return new MultiEventStrings(context);
  }

  @Override
  public MultiEventResources createResources() {
    return new MultiEventResources();
  }

  @Override
  public Navigation createNavigation() {
    return new DefaultNavigation(this);
  }

  @Override
  public Fragment createListFragment() {
    return new MultiEventListFragment();
  }

  @Override
  public ListView createListView() {
    return new DefaultListView(this);
  }

  @Override
  public ComparatorFactory createClock() {
    // Returns a new SortComparatorFactory on each call; getEventSortFactory returns this same kind
    // of object.
    return new SortComparatorFactory();
  }

  @Override
  public AdapterFactory createAdapterFactory() {
    return new MultiEventAdapterFactory(createStrings());
  }

  @Override
  public EventGroupSource createCalendarSource() {
    // Calendar.getInstance() is taken once here, so the returned object holds a calendar set to
    // the moment this method was called.
    return new DefaultRecentEventUseCase(this, Calendar.getInstance());
  }

  @Override
  public EventRepository getCatalog() {
    // Locking on this makes concurrent first calls build only one repository; without the lock two
    // threads could each see null and create separate caches.
    synchronized (this) {
      if (repository == null) {
        // Built from the app code string, a fresh config, an API client created from the
        // AppInfoProvider module and the database from DatabaseComponent; both modules must
        // already be registered with ProductBase.
        repository =
            new CachedEventRepository(
                context.getString(StringResourceIds.app_code),
                createConfig(),
                new ClusterApi(ProductBase.getInstance().getModule(AppInfoProvider.class)),
                ProductBase.getInstance().getModule(DatabaseComponent.class).getDatabase());
      }
    }
    return repository;
  }
  
  @Override
  public EventUseCase createInteractor() {
    return new DefaultEventUseCase(this);
  }

  /**
   * The comparators of the sort options, as the multi-event use cases read them.
   */
  @Override
  public ComparatorFactory getEventSortFactory() {
    // Delegates, so each call yields a new factory rather than a shared one.
    return createClock();
  }

  /**
   * The pipelines that group sorted events into sections, as the multi-event use cases read them.
   */
  @Override
  public EventPipelineFactory getEventGroupFactory() {
    // Delegates to createPipelineFactory, so each call builds a new grouper with its own strings
    // object.
    return createPipelineFactory();
  }

	/**
	 * Does nothing; every collaborator is built on demand by the methods above.
	 */
	@Override
	public void init() {
	}
}
