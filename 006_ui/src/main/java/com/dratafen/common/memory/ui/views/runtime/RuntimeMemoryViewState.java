/*
 * Base view state for live memory data. It owns a runtime session, filled by processClass and
 * updateData, along with a matcher, config and builder that are rebuilt together whenever the
 * matcher or criteria change. Subclasses supply the categories used by every config. process runs
 * the current builder over what the session holds, and disposeData releases it. setRuntimeSettings
 * turns a data collection filter string into a setting code plus a list of custom filters for
 * callers to read back.
 */
package com.dratafen.common.memory.ui.views.runtime;

import com.dratafen.common.runtime.session.MessageBroker;
import com.dratafen.common.ui.views.IRuntimeViewState;
import com.dratafen.datasource.session.md.InstanceViewBuilder;
import com.dratafen.datasource.session.md.InstanceViewConfig;
import com.dratafen.datasource.session.md.MDRuntimeSession;
import com.dratafen.datasource.session.md.MDRuntimeSessionFactory;
import com.dratafen.datasource.util.Categories;
import com.dratafen.datasource.util.ClassMethodMatcher;
import com.dratafen.datasource.util.FilterString;
import com.dratafen.datasource.util.MatcherElement;
import com.dratafen.datasource.util.RuntimeMemoryActions;
import com.dratafen.util.connect.messages.MDClassInfoMessage;
import com.dratafen.util.connect.messages.MDInstanceDataMessage;

import java.util.ArrayList;
import java.util.List;

public abstract class RuntimeMemoryViewState implements IRuntimeViewState {

    protected MessageBroker broker;
    protected MDRuntimeSession session;
    protected InstanceViewConfig config;
    protected InstanceViewBuilder builder;
    protected ClassMethodMatcher matcher;
    protected int criteria;
    /**
     * Code set by setRuntimeSettings: 1, 2 or 3 for a single catch-all ALLOC, TRACE or GCED rule,
     * and 4 otherwise. It stays 0 until that method runs.
     */
    protected int setting;
    /**
     * Empty for codes 1 to 3 and holds the parsed elements for code 4. It stays null until
     * setRuntimeSettings runs.
     */
    protected List<MatcherElement> customFilters;

    /**
     * default constructor
     */
    public RuntimeMemoryViewState() {
    }

    /**
     * constructor
     *
     * @param broker   the assossiated broker
     * @param criteria the criteria to use
     */
    public RuntimeMemoryViewState(MessageBroker broker, int criteria) {
        this.broker = broker;
        this.criteria = criteria;
        // The session is created first because the matcher, config and builder are all obtained
        // from it.
        session = MDRuntimeSessionFactory.createSession();

        matcher = session.getDefaultMatcher();
        // getCategories is abstract and is called here during construction, before a subclass's
        // own fields are initialized.
        config = session.getInstanceViewConfig(matcher, criteria, getCategories());
        builder = session.getInstanceViewBuilder(config);
    }

    public abstract Categories getCategories();

    /**
     * returns the broker
     *
     * @return the boker
     */
    public MessageBroker getBroker() {
        return broker;
    }

    /**
     * returns the instance view builder handling the data
     *
     * @return the builder
     */
    @Override
    public InstanceViewBuilder getViewBuilder() {
        return builder;
    }

    /**
     * returns the assossiated criteria
     *
     * @return the criteria
     */
    public int getCriteria() {
        return criteria;
    }

    protected void setClassMethodMatcher(ClassMethodMatcher matcher) {
        this.matcher = matcher;
        // Config and builder are rebuilt so the new matcher takes effect on the next process call.
        // The old builder is replaced without being disposed.
        this.config = session.getInstanceViewConfig(matcher, criteria, getCategories());
        this.builder = session.getInstanceViewBuilder(config);
    }

    public void reset() {
        // Returns to the session's default matcher while keeping the current criteria.
        this.matcher = session.getDefaultMatcher();
        this.config = session.getInstanceViewConfig(matcher, criteria, getCategories());
        this.builder = session.getInstanceViewBuilder(config);

    }

    public ClassMethodMatcher getClassMethodMatcher() {
        return matcher;
    }

    /**
     * sets the criteria to use
     *
     * @param criteria
     */
    protected void setCriteria(int criteria) {
        this.criteria = criteria;
        // Rebuilt with the current matcher, in the same way as setClassMethodMatcher.
        config = session.getInstanceViewConfig(matcher, criteria, getCategories());
        builder = session.getInstanceViewBuilder(config);
    }

    public synchronized void processClass(MDClassInfoMessage cMsg) {
        session.addClassInfo(cMsg.getClassID(), cMsg.getClassName(), cMsg.getSourceFile());
    }

    public synchronized void updateData(MDInstanceDataMessage msg) {
        // Status 0 starts a full message, so earlier class data is dropped; any other status adds
        // on top of it.
        if (msg.getStatus() == 0) {
            session.resetClassData();
        }

        MDInstanceDataMessage.ClassData[] classData = msg.getClassData();
        // Unlike RuntimeInstanceDataHandler, this passes every entry on, with no check for
        // registered classes or zero counts.
        for (int i = 0; i < msg.getNumClasses(); i++) {
            session.addClassData(classData[i].getID(), classData[i].getLiveUCCount(),
                    classData[i].getLiveUCSize(),
                    classData[i].getCumulUCCount(),
                    classData[i].getCumulUCSize(),
                    classData[i].getLiveHeapCount(),
                    classData[i].getLiveHeapSize());
        }

        // Status 2 marks the end of the batch.
        if (msg.getStatus() == 2) {
            session.finishedClassData();
        }
    }

    /**
     * Calls the builder to process data.
     */
    public void process() {
        try {
            builder.process();
        } catch (Exception e) {
            // Checked exceptions from the builder are wrapped so that callers need not declare
            // them.
            throw new RuntimeException(e);
        }
    }

    /**
     * clean up data
     */
    public void disposeData() {
        builder.dispose();
    }

    public void setRuntimeSettings(String dataCollectionSetting) {

        FilterString filterString = new FilterString(RuntimeMemoryActions.instance(), getCategories());
        List<MatcherElement> settings = filterString.parse(dataCollectionSetting);

        // Catch-all pattern. Only a single element with exactly this name can map to codes 1 to 3.
        String all = "*.*.*()";
        if (settings.size() == 1) {
            MatcherElement element = settings.get(0);
            if (element.name().equals(all)) {
                if ((element.action()).equals(RuntimeMemoryActions.ALLOC)) {
                    this.setting = 1;
                    customFilters = new ArrayList<MatcherElement>(0);
                } else if ((element.action()).equals(RuntimeMemoryActions.TRACE)) {
                    this.setting = 2;
                    customFilters = new ArrayList<MatcherElement>(0);

                } else if ((element.action()).equals(RuntimeMemoryActions.GCED)) {
                    this.setting = 3;
                    customFilters = new ArrayList<MatcherElement>(0);
                } else {
                    // Any other action on the catch-all is kept as a custom filter list.
                    this.setting = 4;
                    customFilters = settings;
                }
            } else {

                this.setting = 4;
                customFilters = settings;
            }
        } else {
            // Zero parsed elements, or two or more, give code 4 with the parsed list kept as it
            // is.
            this.setting = 4;
            customFilters = settings;
        }
    }

    public int getRuntimeSetting() {
        return setting;
    }

    public List<MatcherElement> getCustomFilters() {
        return customFilters;
    }
}
