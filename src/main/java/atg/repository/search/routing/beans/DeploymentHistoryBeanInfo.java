/*
 * Builds the bean metadata for the DeploymentHistory interface: one BeanDescriptorImpl, plus one
 * PropertyDescriptorImpl for each of the five properties that interface declares getters and
 * setters for. Those properties are deploymentStatus, environment, newIndex, timeEnded and
 * timeStarted, listed in that alphabetical order. Every value is a literal or a class reference
 * except three results of the inherited deserialize method: two on the bean descriptor and one
 * default value on timeStarted. No property here is flagged as the id property. Each descriptor
 * repeats its property name in the three string positions after the null that follows the
 * interface class.
 */
package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.BeanDescriptorImpl;
import atg.repository.tojava.runtime.BeanInfoImpl;
import atg.repository.tojava.runtime.PropertyDescriptorImpl;

import java.beans.IntrospectionException;

/**
 * Each descriptor's trailing Object array alternates keys and values. The twelve atg.datamodel
 * flags have the same values on all five properties. Cacheable, queryable, readable and writable
 * are true. Cascade delete, insert and update, collection-or-map, derived, id, multi-valued and
 * required are false. Only the entries after those twelve flags differ from one property to
 * another, so a change to any shared flag has to be repeated in all five arrays to keep them
 * consistent.
 */
public class DeploymentHistoryBeanInfo extends BeanInfoImpl {
  /**
   * Nothing in this constructor catches an IntrospectionException. One thrown while the
   * descriptors or the superclass are built propagates to the code that instantiates this class.
   */
  public DeploymentHistoryBeanInfo() throws IntrospectionException {
    // The bean descriptor carries two keys, references and atg.repository.query.SupportedQueries,
    // each paired with a deserialize result. Per property, deploymentStatus has type name
    // enumerated, matching the DeploymentHistoryDeploymentStatus values its getter returns.
    // Environment and newIndex have type name string plus a ComponentType entry naming
    // SearchEnvironment and SearchIndex, the types their getters return. timeEnded is a plain
    // timestamp. timeStarted is a timestamp whose DefaultValue comes from deserialize, and it also
    // carries useNowForDefault as the String "true" rather than a Boolean like the flags.
    super (
    new BeanDescriptorImpl(
        atg.repository.search.routing.beans.DeploymentHistory.class,
        null,
        null,
        null,
        null,
        null,
        false,
        false,
        false,
        new Object[] {
            "references",
            deserialize("aced0005737200116a6176612e7574696c2e48617368536574ba44859596b8b7340300007870770c000000083f400000000000017372002a6174672e616461707465722e7574696c2e5265706f7369746f72795574696c73245265666572656e636513361dca96ec3ef20200034c00136d4974656d44657363726970746f724e616d657400124c6a6176612f6c616e672f537472696e673b4c000d6d50726f70657274794e616d6571007e00034c000f6d5265706f7369746f72794e616d6571007e00037870740011736561726368456e7669726f6e6d656e7474001163757272656e744465706c6f796d656e747078"),
            "atg.repository.query.SupportedQueries", deserialize("aced0005737200256174672e7265706f7369746f72792e71756572792e537570706f727465645175657269657315a1c91561aab9b40200185a00126d416e645175657279537570706f727465645a00196d436f6d70617269736f6e5175657279537570706f727465645a00216d436f6e7374616e74517565727945787072657373696f6e537570706f727465645a001e6d436f756e74517565727945787072657373696f6e537570706f727465645a00226d456c656d656e744174517565727945787072657373696f6e537570706f727465645a00186d496e466f6c646572735175657279537570706f727465645a001a6d496e636c75646573416c6c5175657279537570706f727465645a001a6d496e636c75646573416e795175657279537570706f727465645a001b6d496e636c756465734974656d5175657279537570706f727465645a00176d496e636c756465735175657279537570706f727465645a00206d496e6465784f66517565727945787072657373696f6e537570706f727465645a00156d49734e756c6c5175657279537570706f727465645a00166d4d6174636849645175657279537570706f727465645a00126d4e6f745175657279537570706f727465645a00116d4f725175657279537570706f727465645a00206d5061747465726e4d6174636849676e6f726543617365537570706f727465645a001b6d5061747465726e4d617463685175657279537570706f727465645a002d6d50726f70657274794f6645787072657373696f6e517565727945787072657373696f6e537570706f727465645a00216d50726f7065727479517565727945787072657373696f6e537570706f727465645a001b6d5265666572656e63656442795175657279537570706f727465645a001c6d5465787453656172636850726f7065727479537570706f727465645a00196d546578745365617263685175657279537570706f727465645a001c6d556e636f6e73747261696e65645175657279537570706f727465645b00126d54657874536561726368466f726d6174737400135b4c6a6176612f6c616e672f537472696e673b78700101010000010001010100010101010101010101000101757200135b4c6a6176612e6c616e672e537472696e673badd256e7e91d7b47020000787000000000") }
  ),
    new PropertyDescriptorImpl[] {
      new PropertyDescriptorImpl
        (
          "deploymentStatus",
          atg.repository.search.routing.beans.DeploymentHistory.class,
          null,
          "deploymentStatus",
          "deploymentStatus",
          "deploymentStatus",
          null,
          false,
          false,
          false,
          null,
          false,
          false,
          new Object[] {
            "atg.datamodel.IsCascadeDelete", java.lang.Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", java.lang.Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", java.lang.Boolean.FALSE,
            "atg.datamodel.IsCacheable", java.lang.Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", java.lang.Boolean.FALSE,
            "atg.datamodel.IsDerived", java.lang.Boolean.FALSE,
            "atg.datamodel.IsIdProperty", java.lang.Boolean.FALSE,
            "atg.datamodel.IsMultiValued", java.lang.Boolean.FALSE,
            "atg.datamodel.IsQueryable", java.lang.Boolean.TRUE,
            "atg.datamodel.IsRequired", java.lang.Boolean.FALSE,
            "atg.datamodel.IsReadable", java.lang.Boolean.TRUE,
            "atg.datamodel.IsWritable", java.lang.Boolean.TRUE,
            "atg.datamodel.TypeName", "enumerated"
          }
        ),
      new PropertyDescriptorImpl
        (
          "environment",
          atg.repository.search.routing.beans.DeploymentHistory.class,
          null,
          "environment",
          "environment",
          "environment",
          null,
          false,
          false,
          false,
          null,
          false,
          false,
          new Object[] {
            "atg.datamodel.IsCascadeDelete", java.lang.Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", java.lang.Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", java.lang.Boolean.FALSE,
            "atg.datamodel.IsCacheable", java.lang.Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", java.lang.Boolean.FALSE,
            "atg.datamodel.IsDerived", java.lang.Boolean.FALSE,
            "atg.datamodel.IsIdProperty", java.lang.Boolean.FALSE,
            "atg.datamodel.IsMultiValued", java.lang.Boolean.FALSE,
            "atg.datamodel.IsQueryable", java.lang.Boolean.TRUE,
            "atg.datamodel.IsRequired", java.lang.Boolean.FALSE,
            "atg.datamodel.IsReadable", java.lang.Boolean.TRUE,
            "atg.datamodel.IsWritable", java.lang.Boolean.TRUE,
            "atg.datamodel.TypeName", "string",
            "atg.datamodel.ComponentType", atg.repository.search.routing.beans.SearchEnvironment.class
          }
        ),
      new PropertyDescriptorImpl
        (
          "newIndex",
          atg.repository.search.routing.beans.DeploymentHistory.class,
          null,
          "newIndex",
          "newIndex",
          "newIndex",
          null,
          false,
          false,
          false,
          null,
          false,
          false,
          new Object[] {
            "atg.datamodel.IsCascadeDelete", java.lang.Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", java.lang.Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", java.lang.Boolean.FALSE,
            "atg.datamodel.IsCacheable", java.lang.Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", java.lang.Boolean.FALSE,
            "atg.datamodel.IsDerived", java.lang.Boolean.FALSE,
            "atg.datamodel.IsIdProperty", java.lang.Boolean.FALSE,
            "atg.datamodel.IsMultiValued", java.lang.Boolean.FALSE,
            "atg.datamodel.IsQueryable", java.lang.Boolean.TRUE,
            "atg.datamodel.IsRequired", java.lang.Boolean.FALSE,
            "atg.datamodel.IsReadable", java.lang.Boolean.TRUE,
            "atg.datamodel.IsWritable", java.lang.Boolean.TRUE,
            "atg.datamodel.TypeName", "string",
            "atg.datamodel.ComponentType", atg.repository.search.routing.beans.SearchIndex.class
          }
        ),
      new PropertyDescriptorImpl
        (
          "timeEnded",
          atg.repository.search.routing.beans.DeploymentHistory.class,
          null,
          "timeEnded",
          "timeEnded",
          "timeEnded",
          null,
          false,
          false,
          false,
          null,
          false,
          false,
          new Object[] {
            "atg.datamodel.IsCascadeDelete", java.lang.Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", java.lang.Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", java.lang.Boolean.FALSE,
            "atg.datamodel.IsCacheable", java.lang.Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", java.lang.Boolean.FALSE,
            "atg.datamodel.IsDerived", java.lang.Boolean.FALSE,
            "atg.datamodel.IsIdProperty", java.lang.Boolean.FALSE,
            "atg.datamodel.IsMultiValued", java.lang.Boolean.FALSE,
            "atg.datamodel.IsQueryable", java.lang.Boolean.TRUE,
            "atg.datamodel.IsRequired", java.lang.Boolean.FALSE,
            "atg.datamodel.IsReadable", java.lang.Boolean.TRUE,
            "atg.datamodel.IsWritable", java.lang.Boolean.TRUE,
            "atg.datamodel.TypeName", "timestamp"
          }
        ),
      new PropertyDescriptorImpl
        (
          "timeStarted",
          atg.repository.search.routing.beans.DeploymentHistory.class,
          null,
          "timeStarted",
          "timeStarted",
          "timeStarted",
          null,
          false,
          false,
          false,
          null,
          false,
          false,
          new Object[] {
            "atg.datamodel.IsCascadeDelete", java.lang.Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", java.lang.Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", java.lang.Boolean.FALSE,
            "atg.datamodel.IsCacheable", java.lang.Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", java.lang.Boolean.FALSE,
            "atg.datamodel.IsDerived", java.lang.Boolean.FALSE,
            "atg.datamodel.IsIdProperty", java.lang.Boolean.FALSE,
            "atg.datamodel.IsMultiValued", java.lang.Boolean.FALSE,
            "atg.datamodel.IsQueryable", java.lang.Boolean.TRUE,
            "atg.datamodel.IsRequired", java.lang.Boolean.FALSE,
            "atg.datamodel.IsReadable", java.lang.Boolean.TRUE,
            "atg.datamodel.IsWritable", java.lang.Boolean.TRUE,
            "atg.datamodel.DefaultValue", deserialize("aced0005737200126a6176612e73716c2e54696d657374616d702618d5c80153bf650200014900056e616e6f737872000e6a6176612e7574696c2e44617465686a81014b5974190300007870770800000131b9de60c07819a14780"),
            "atg.datamodel.TypeName", "timestamp",
            "useNowForDefault", "true"
          }
        )
    }
  );
  }

}
