/*
 * Declares the factory methods the multi-event feature uses to get its use case, config, strings,
 * views, navigation, sorting, grouping, preferences and data source. It extends AppComponent, so
 * an implementation can be handled as an app component. In DefaultMultiEventComponent every create
 * method builds a new object, while getCatalog returns one repository that is reused.
 */
package app.theme;

import androidx.fragment.app.Fragment;

import app.core.AppComponent;
import app.location.PreferenceStoreApi;
import app.events.domain.ComparatorFactory;
import app.events.domain.EventGroupSource;
import app.events.domain.EventPipelineFactory;
import com.pritelor.multievent.domain.EventUseCase;
import app.events.domain.SearchQueryTransformer;

import com.pritelor.multievent.data.EventRepository;
import com.pritelor.multievent.view.AdapterFactory;
import com.pritelor.multievent.view.ListView;
import com.pritelor.multievent.view.Navigation;
import com.pritelor.multievent.view.list.EmptyFilter;

public interface MultiEventComponent extends AppComponent {
  /**
   * Builds the use case that the multi-event screens call for event data.
   */
  EventUseCase createInteractor();

  MultiEventConfig createConfig();

  MultiEventStrings createStrings();

  Fragment createListFragment();

  SearchQueryTransformer createPageSource();

  EventPipelineFactory createPipelineFactory();

  PreferenceStoreApi createPreferences();

  AdapterFactory createAdapterFactory();

  EmptyFilter createEmptyFilter();

  ListView createListView();

  Navigation createNavigation();

  ComparatorFactory createClock();

  MultiEventResources createResources();

  EventGroupSource createCalendarSource();

  /**
   * Returns the event repository; the default implementation creates it once and hands the same
   * instance to every caller.
   */
  EventRepository getCatalog();
}
