/*
 * Declares the Dagger and Hilt component tree for the app. SingletonC is the root; ServiceC and
 * ActivityRetainedC hang from it, ActivityC and ViewModelC from ActivityRetainedC, FragmentC and
 * ViewC from ActivityC, and ViewWithFragmentC from FragmentC. Each builder module at the end
 * attaches one child to the component that installs it and binds the child's Builder to Hilt's
 * generic builder type, so Hilt's component managers can create children without naming these
 * classes. The entry-point interfaces each component implements are how those managers reach the
 * builders and injector methods.
 */
package com.calnonex.music;

import com.calnonex.music.di.AppModule;
import com.calnonex.music.player.VibePlayerService_GeneratedInjector;
import com.calnonex.music.ui.screens.home.HomeViewModel_HiltModules;
import com.calnonex.music.ui.screens.library.LibraryViewModel_HiltModules;
import com.calnonex.music.ui.screens.library.PlaylistDetailViewModel_HiltModules;
import com.calnonex.music.ui.screens.nowplaying.NowPlayingViewModel_HiltModules;
import com.calnonex.music.ui.screens.search.SearchViewModel_HiltModules;
import com.calnonex.music.ui.screens.settings.EqualizerViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

public final class VibeApp_HiltComponents {
  /**
   * Private so the class serves only as a namespace for the nested component types.
   */
  private VibeApp_HiltComponents() {
  }

  /**
   * Leaf component with no modules; it is reached from FragmentC through
   * ViewWithFragmentCBuilderModule and shares the view scope with ViewC.
   */
  @Subcomponent
  @dagger.hilt.android.scopes.ViewScoped
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Child of ActivityC; installing ViewWithFragmentCBuilderModule makes ViewWithFragmentC its
   * child, and the builder entry point lets Hilt's view manager obtain that builder from a
   * fragment's component.
   */
  @Subcomponent(
      modules = {
          ViewWithFragmentCBuilderModule.class
      }
  )
  @dagger.hilt.android.scopes.FragmentScoped
  public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * Child of ActivityC for views not tied to a fragment; it installs no modules, so it sees only
   * bindings from its ancestors.
   */
  @Subcomponent
  @dagger.hilt.android.scopes.ViewScoped
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Created from ActivityRetainedC. Each BindsModule here binds one of the six view models for
   * HiltViewModelFactory, so a view model added to the app needs its BindsModule listed here and
   * its KeyModule listed in ActivityRetainedC, or the factory cannot create it.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          EqualizerViewModel_HiltModules.BindsModule.class,
          HomeViewModel_HiltModules.BindsModule.class,
          LibraryViewModel_HiltModules.BindsModule.class,
          NowPlayingViewModel_HiltModules.BindsModule.class,
          PlaylistDetailViewModel_HiltModules.BindsModule.class,
          SearchViewModel_HiltModules.BindsModule.class
      }
  )
  @dagger.hilt.android.scopes.ViewModelScoped
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Child of SingletonC that outlives configuration changes; through its two builder modules it is
   * the parent of both ActivityC and ViewModelC, and its KeyModules name the view-model classes
   * Hilt may build, matched one to one with the BindsModules in ViewModelC.
   */
  @Subcomponent(
      modules = {
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          EqualizerViewModel_HiltModules.KeyModule.class,
          HomeViewModel_HiltModules.KeyModule.class,
          LibraryViewModel_HiltModules.KeyModule.class,
          NowPlayingViewModel_HiltModules.KeyModule.class,
          PlaylistDetailViewModel_HiltModules.KeyModule.class,
          SearchViewModel_HiltModules.KeyModule.class
      }
  )
  @dagger.hilt.android.scopes.ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Implementing MainActivity_GeneratedInjector gives this component the injectMainActivity
   * method; the activity and view-model factory modules supply activity bindings and the default
   * factory, and the two builder modules make FragmentC and ViewC its children.
   */
  @Subcomponent(
      modules = {
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class,
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class
      }
  )
  @dagger.hilt.android.scopes.ActivityScoped
  public abstract static class ActivityC implements MainActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * Child of SingletonC with no modules of its own; implementing
   * VibePlayerService_GeneratedInjector lets it inject the player service using only bindings from
   * the singleton level.
   */
  @Subcomponent
  @dagger.hilt.android.scopes.ServiceScoped
  public abstract static class ServiceC implements VibePlayerService_GeneratedInjector, ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Root of the tree: AppModule and ApplicationContextModule supply app-wide bindings, and the two
   * builder modules attach ActivityRetainedC and ServiceC, from which every other component
   * descends.
   */
  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          VibeApp_HiltComponents.ActivityRetainedCBuilderModule.class,
          VibeApp_HiltComponents.ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements VibeApp_GeneratedInjector, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
  }

  /**
   * Each module of this shape names one child in subcomponents and binds its Builder to the Hilt
   * builder interface that managers request; removing one cuts that child off from its parent.
   */
  @Module(
      subcomponents = VibeApp_HiltComponents.ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(VibeApp_HiltComponents.ViewWithFragmentC.Builder builder);
  }

  @Module(
      subcomponents = VibeApp_HiltComponents.FragmentC.class
  )
  interface FragmentCBuilderModule {
    @Binds
    FragmentComponentBuilder bind(VibeApp_HiltComponents.FragmentC.Builder builder);
  }

  @Module(
      subcomponents = VibeApp_HiltComponents.ViewC.class
  )
  interface ViewCBuilderModule {
    @Binds
    ViewComponentBuilder bind(VibeApp_HiltComponents.ViewC.Builder builder);
  }

  @Module(
      subcomponents = VibeApp_HiltComponents.ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    @Binds
    ViewModelComponentBuilder bind(VibeApp_HiltComponents.ViewModelC.Builder builder);
  }

  /**
   * Installed in ActivityRetainedC, so every activity component is built from the retained
   * component and can use its retained bindings.
   */
  @Module(
      subcomponents = VibeApp_HiltComponents.ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(VibeApp_HiltComponents.ActivityC.Builder builder);
  }

  @Module(
      subcomponents = VibeApp_HiltComponents.ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    @Binds
    ActivityRetainedComponentBuilder bind(VibeApp_HiltComponents.ActivityRetainedC.Builder builder);
  }

  /**
   * Installed in SingletonC; binds ServiceC.Builder so ServiceComponentManager, reached through
   * SingletonC's entry point, can build service components.
   */
  @Module(
      subcomponents = VibeApp_HiltComponents.ServiceC.class
  )
  interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(VibeApp_HiltComponents.ServiceC.Builder builder);
  }
}
