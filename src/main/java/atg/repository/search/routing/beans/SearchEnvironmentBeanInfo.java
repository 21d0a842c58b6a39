/*
 * Builds a fixed metadata description of the SearchEnvironment bean and hands it to BeanInfoImpl
 * in one superclass constructor call. That call takes a bean descriptor and an array of nineteen
 * property descriptors, listed in alphabetical order by name. Each property descriptor carries a
 * name, its method, attribute and display names, and a flat array of datamodel flags. Those flags
 * cover cascading, caching, querying, reading and writing, the type name, and in some cases a
 * default value or component type. This class keeps no state of its own, so whatever these
 * descriptors mean at run time depends on how BeanInfoImpl and its callers read them.
 */
package atg.repository.search.routing.beans;

import atg.repository.tojava.runtime.BeanDescriptorImpl;
import atg.repository.tojava.runtime.BeanInfoImpl;
import atg.repository.tojava.runtime.PropertyDescriptorImpl;

import java.beans.IntrospectionException;

// Bean info describing the properties of the SearchEnvironment repository item.
public class SearchEnvironmentBeanInfo extends BeanInfoImpl 
{
  /**
   * Takes no arguments and does all its work inside the super call, because Java requires that
   * call to be the first statement. Each new instance therefore builds every descriptor object
   * again and runs deserialize three times: twice for the bean attributes and once for the hosts
   * default value. Nothing is cached in this class. The declared IntrospectionException is the
   * checked exception the superclass chain can raise. Code that creates this class must handle it
   * or declare it.
   */
  public SearchEnvironmentBeanInfo() throws IntrospectionException
  {
    // The bean descriptor passes null for the display name, the short description and the next
    // three slots, and false for visual, expert and hidden. Its attribute array alternates keys
    // and values, so it holds two pairs, each value read by deserialize from a hex literal. In
    // every property, readMethodName is null and writeMethodName equals the property name.
    // attributeName equals that name except for hosts and id, where it is null. Each valueMap
    // likewise alternates key and value. The trailing comma after targetName's last entry adds no
    // element, so its pairs stay aligned.
    super(new BeanDescriptorImpl(atg.repository.search.routing.beans.SearchEnvironment.class,
      null,  // beanDisplayName
      null,  // beanShortDescription
      null,
      null,
      null,
      false,  // visual
      false,  // expert
      false,  // hidden
      new Object[] {
        "references", deserialize("aced0005737200116a6176612e7574696c2e48617368536574ba44859596b8b7340300007870770c000000083f400000000000037372002a6174672e616461707465722e7574696c2e5265706f7369746f72795574696c73245265666572656e636513361dca96ec3ef20200034c00136d4974656d44657363726970746f724e616d657400124c6a6176612f6c616e672f537472696e673b4c000d6d50726f70657274794e616d6571007e00034c000f6d5265706f7369746f72794e616d6571007e00037870740015736561726368456e7669726f6e6d656e74486f7374740009706172656e74456e76707371007e00027400116465706c6f796d656e74486973746f727974000b656e7669726f6e6d656e74707371007e0002740011736561726368456e7669726f6e6d656e7474000762756c6b456e767078"),
        "atg.repository.query.SupportedQueries", deserialize("aced0005737200256174672e7265706f7369746f72792e71756572792e537570706f727465645175657269657315a1c91561aab9b40200185a00126d416e645175657279537570706f727465645a00196d436f6d70617269736f6e5175657279537570706f727465645a00216d436f6e7374616e74517565727945787072657373696f6e537570706f727465645a001e6d436f756e74517565727945787072657373696f6e537570706f727465645a00226d456c656d656e744174517565727945787072657373696f6e537570706f727465645a00186d496e466f6c646572735175657279537570706f727465645a001a6d496e636c75646573416c6c5175657279537570706f727465645a001a6d496e636c75646573416e795175657279537570706f727465645a001b6d496e636c756465734974656d5175657279537570706f727465645a00176d496e636c756465735175657279537570706f727465645a00206d496e6465784f66517565727945787072657373696f6e537570706f727465645a00156d49734e756c6c5175657279537570706f727465645a00166d4d6174636849645175657279537570706f727465645a00126d4e6f745175657279537570706f727465645a00116d4f725175657279537570706f727465645a00206d5061747465726e4d6174636849676e6f726543617365537570706f727465645a001b6d5061747465726e4d617463685175657279537570706f727465645a002d6d50726f70657274794f6645787072657373696f6e517565727945787072657373696f6e537570706f727465645a00216d50726f7065727479517565727945787072657373696f6e537570706f727465645a001b6d5265666572656e63656442795175657279537570706f727465645a001c6d5465787453656172636850726f7065727479537570706f727465645a00196d546578745365617263685175657279537570706f727465645a001c6d556e636f6e73747261696e65645175657279537570706f727465645b00126d54657874536561726368466f726d6174737400135b4c6a6176612f6c616e672f537472696e673b78700101010000010001010100010101010101010101000101757200135b4c6a6176612e6c616e672e537472696e673badd256e7e91d7b47020000787000000000")
      }),  // beanAttributes
      new PropertyDescriptorImpl[] {
        new PropertyDescriptorImpl("bulkEnv",
          atg.repository.search.routing.beans.SearchEnvironment.class,
          null,  // readMethodName
          "bulkEnv",  // writeMethodName
          "bulkEnv",  // attributeName
          "bulkEnv",  // displayName
          null,  // shortDescription
          false,  // expert
          false,  // hidden
          false,  // visual
          null,  // enumerationValues
          false,  // constrained
          false,  // preferred
          new Object[] {
            "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
            "atg.datamodel.IsCacheable", Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
            "atg.datamodel.IsDerived", Boolean.FALSE,
            "atg.datamodel.IsIdProperty", Boolean.FALSE,
            "atg.datamodel.IsMultiValued", Boolean.FALSE,
            "atg.datamodel.IsQueryable", Boolean.TRUE,
            "atg.datamodel.IsRequired", Boolean.FALSE,
            "atg.datamodel.IsReadable", Boolean.TRUE,
            "atg.datamodel.IsWritable", Boolean.TRUE,
            "atg.datamodel.TypeName", "string",
            "atg.datamodel.ComponentType", atg.repository.search.routing.beans.SearchEnvironment.class
          }  // valueMap
        ),
        new PropertyDescriptorImpl("currentDeployment",
          atg.repository.search.routing.beans.SearchEnvironment.class,
          null,  // readMethodName
          "currentDeployment",  // writeMethodName
          "currentDeployment",  // attributeName
          "currentDeployment",  // displayName
          null,  // shortDescription
          false,  // expert
          false,  // hidden
          false,  // visual
          null,  // enumerationValues
          false,  // constrained
          false,  // preferred
          new Object[] {
            "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
            "atg.datamodel.IsCacheable", Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
            "atg.datamodel.IsDerived", Boolean.FALSE,
            "atg.datamodel.IsIdProperty", Boolean.FALSE,
            "atg.datamodel.IsMultiValued", Boolean.FALSE,
            "atg.datamodel.IsQueryable", Boolean.TRUE,
            "atg.datamodel.IsRequired", Boolean.FALSE,
            "atg.datamodel.IsReadable", Boolean.TRUE,
            "atg.datamodel.IsWritable", Boolean.TRUE,
            "atg.datamodel.TypeName", "string",
            "atg.datamodel.ComponentType", DeploymentHistory.class
          }  // valueMap
        ),
        new PropertyDescriptorImpl("currentIndex",
          atg.repository.search.routing.beans.SearchEnvironment.class,
          null,  // readMethodName
          "currentIndex",  // writeMethodName
          "currentIndex",  // attributeName
          "currentIndex",  // displayName
          null,  // shortDescription
          false,  // expert
          false,  // hidden
          false,  // visual
          null,  // enumerationValues
          false,  // constrained
          false,  // preferred
          new Object[] {
            "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
            "atg.datamodel.IsCacheable", Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
            "atg.datamodel.IsDerived", Boolean.FALSE,
            "atg.datamodel.IsIdProperty", Boolean.FALSE,
            "atg.datamodel.IsMultiValued", Boolean.FALSE,
            "atg.datamodel.IsQueryable", Boolean.TRUE,
            "atg.datamodel.IsRequired", Boolean.FALSE,
            "atg.datamodel.IsReadable", Boolean.TRUE,
            "atg.datamodel.IsWritable", Boolean.TRUE,
            "atg.datamodel.TypeName", "string",
            "atg.datamodel.ComponentType", SearchIndex.class
          }  // valueMap
        ),
        new PropertyDescriptorImpl("deployType",
          atg.repository.search.routing.beans.SearchEnvironment.class,
          null,  // readMethodName
          "deployType",  // writeMethodName
          "deployType",  // attributeName
          "deployType",  // displayName
          null,  // shortDescription
          false,  // expert
          false,  // hidden
          false,  // visual
          null,  // enumerationValues
          false,  // constrained
          false,  // preferred
          new Object[] {
            "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
            "atg.datamodel.IsCacheable", Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
            "atg.datamodel.IsDerived", Boolean.FALSE,
            "atg.datamodel.IsIdProperty", Boolean.FALSE,
            "atg.datamodel.IsMultiValued", Boolean.FALSE,
            "atg.datamodel.IsQueryable", Boolean.TRUE,
            "atg.datamodel.IsRequired", Boolean.FALSE,
            "atg.datamodel.IsReadable", Boolean.TRUE,
            "atg.datamodel.IsWritable", Boolean.TRUE,
            "atg.datamodel.DefaultValue", new Integer(0),
            "atg.datamodel.TypeName", "enumerated"
          }  // valueMap
        ),
        new PropertyDescriptorImpl("deployingIndex",
          atg.repository.search.routing.beans.SearchEnvironment.class,
          null,  // readMethodName
          "deployingIndex",  // writeMethodName
          "deployingIndex",  // attributeName
          "deployingIndex",  // displayName
          null,  // shortDescription
          false,  // expert
          false,  // hidden
          false,  // visual
          null,  // enumerationValues
          false,  // constrained
          false,  // preferred
          new Object[] {
            "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
            "atg.datamodel.IsCacheable", Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
            "atg.datamodel.IsDerived", Boolean.FALSE,
            "atg.datamodel.IsIdProperty", Boolean.FALSE,
            "atg.datamodel.IsMultiValued", Boolean.FALSE,
            "atg.datamodel.IsQueryable", Boolean.TRUE,
            "atg.datamodel.IsRequired", Boolean.FALSE,
            "atg.datamodel.IsReadable", Boolean.TRUE,
            "atg.datamodel.IsWritable", Boolean.TRUE,
            "atg.datamodel.TypeName", "string",
            "atg.datamodel.ComponentType", SearchIndex.class
          }  // valueMap
        ),
        new PropertyDescriptorImpl("envName",
          atg.repository.search.routing.beans.SearchEnvironment.class,
          null,  // readMethodName
          "envName",  // writeMethodName
          "envName",  // attributeName
          "envName",  // displayName
          null,  // shortDescription
          false,  // expert
          false,  // hidden
          false,  // visual
          null,  // enumerationValues
          false,  // constrained
          false,  // preferred
          new Object[] {
            "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
            "atg.datamodel.IsCacheable", Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
            "atg.datamodel.IsDerived", Boolean.FALSE,
            "atg.datamodel.IsIdProperty", Boolean.FALSE,
            "atg.datamodel.IsMultiValued", Boolean.FALSE,
            "atg.datamodel.IsQueryable", Boolean.TRUE,
            "atg.datamodel.IsRequired", Boolean.FALSE,
            "atg.datamodel.IsReadable", Boolean.TRUE,
            "atg.datamodel.IsWritable", Boolean.TRUE,
            "atg.datamodel.TypeName", "string",
            "unique", "true"
          }  // valueMap
        ),
        new PropertyDescriptorImpl("envType",
          atg.repository.search.routing.beans.SearchEnvironment.class,
          null,  // readMethodName
          "envType",  // writeMethodName
          "envType",  // attributeName
          "envType",  // displayName
          null,  // shortDescription
          false,  // expert
          false,  // hidden
          false,  // visual
          null,  // enumerationValues
          false,  // constrained
          false,  // preferred
          new Object[] {
            "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
            "atg.datamodel.IsCacheable", Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
            "atg.datamodel.IsDerived", Boolean.FALSE,
            "atg.datamodel.IsIdProperty", Boolean.FALSE,
            "atg.datamodel.IsMultiValued", Boolean.FALSE,
            "atg.datamodel.IsQueryable", Boolean.TRUE,
            "atg.datamodel.IsRequired", Boolean.FALSE,
            "atg.datamodel.IsReadable", Boolean.TRUE,
            "atg.datamodel.IsWritable", Boolean.TRUE,
            "atg.datamodel.TypeName", "enumerated"
          }  // valueMap
        ),
        new PropertyDescriptorImpl("hosts",
          atg.repository.search.routing.beans.SearchEnvironment.class,
          null,  // readMethodName
          "hosts",  // writeMethodName
          null,  // attributeName
          "hosts",  // displayName
          null,  // shortDescription
          false,  // expert
          false,  // hidden
          false,  // visual
          null,  // enumerationValues
          false,  // constrained
          false,  // preferred
          new Object[] {
            "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", Boolean.TRUE,
            "atg.datamodel.IsCacheable", Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", Boolean.TRUE,
            "atg.datamodel.IsDerived", Boolean.FALSE,
            "atg.datamodel.IsIdProperty", Boolean.FALSE,
            "atg.datamodel.IsMultiValued", Boolean.TRUE,
            "atg.datamodel.IsQueryable", Boolean.TRUE,
            "atg.datamodel.IsRequired", Boolean.FALSE,
            "atg.datamodel.IsReadable", Boolean.TRUE,
            "atg.datamodel.IsWritable", Boolean.TRUE,
            "atg.datamodel.DefaultValue", deserialize("aced0005737200116a6176612e7574696c2e48617368536574ba44859596b8b7340300007870770c000000103f4000000000000078"),
            "atg.datamodel.TypeName", "set",
            "atg.datamodel.ComponentType", atg.repository.search.routing.beans.SearchEnvironmentHost.class
          }  // valueMap
        ),
        new PropertyDescriptorImpl("id",
          atg.repository.search.routing.beans.SearchEnvironment.class,
          null,  // readMethodName
          "id",  // writeMethodName
          null,  // attributeName
          "id",  // displayName
          null,  // shortDescription
          false,  // expert
          false,  // hidden
          false,  // visual
          null,  // enumerationValues
          false,  // constrained
          false,  // preferred
          new Object[] {
            "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
            "atg.datamodel.IsCacheable", Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
            "atg.datamodel.IsDerived", Boolean.FALSE,
            "atg.datamodel.IsIdProperty", Boolean.TRUE,
            "atg.datamodel.IsMultiValued", Boolean.FALSE,
            "atg.datamodel.IsQueryable", Boolean.TRUE,
            "atg.datamodel.IsRequired", Boolean.FALSE,
            "atg.datamodel.IsReadable", Boolean.TRUE,
            "atg.datamodel.IsWritable", Boolean.TRUE,
            "atg.datamodel.TypeName", "string"
          }  // valueMap
        ),
        new PropertyDescriptorImpl("indexable",
          atg.repository.search.routing.beans.SearchEnvironment.class,
          null,  // readMethodName
          "indexable",  // writeMethodName
          "indexable",  // attributeName
          "indexable",  // displayName
          null,  // shortDescription
          false,  // expert
          false,  // hidden
          false,  // visual
          null,  // enumerationValues
          false,  // constrained
          false,  // preferred
          new Object[] {
            "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
            "atg.datamodel.IsCacheable", Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
            "atg.datamodel.IsDerived", Boolean.FALSE,
            "atg.datamodel.IsIdProperty", Boolean.FALSE,
            "atg.datamodel.IsMultiValued", Boolean.FALSE,
            "atg.datamodel.IsQueryable", Boolean.TRUE,
            "atg.datamodel.IsRequired", Boolean.FALSE,
            "atg.datamodel.IsReadable", Boolean.TRUE,
            "atg.datamodel.IsWritable", Boolean.TRUE,
            "atg.datamodel.DefaultValue", Boolean.TRUE,
            "atg.datamodel.TypeName", "boolean"
          }  // valueMap
        ),
        new PropertyDescriptorImpl("multiplicity",
          atg.repository.search.routing.beans.SearchEnvironment.class,
          null,  // readMethodName
          "multiplicity",  // writeMethodName
          "multiplicity",  // attributeName
          "multiplicity",  // displayName
          null,  // shortDescription
          false,  // expert
          false,  // hidden
          false,  // visual
          null,  // enumerationValues
          false,  // constrained
          false,  // preferred
          new Object[] {
            "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
            "atg.datamodel.IsCacheable", Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
            "atg.datamodel.IsDerived", Boolean.FALSE,
            "atg.datamodel.IsIdProperty", Boolean.FALSE,
            "atg.datamodel.IsMultiValued", Boolean.FALSE,
            "atg.datamodel.IsQueryable", Boolean.TRUE,
            "atg.datamodel.IsRequired", Boolean.FALSE,
            "atg.datamodel.IsReadable", Boolean.TRUE,
            "atg.datamodel.IsWritable", Boolean.TRUE,
            "atg.datamodel.DefaultValue", new Integer(1),
            "atg.datamodel.TypeName", "int"
          }  // valueMap
        ),
        new PropertyDescriptorImpl("parentProject",
          atg.repository.search.routing.beans.SearchEnvironment.class,
          null,  // readMethodName
          "parentProject",  // writeMethodName
          "parentProject",  // attributeName
          "parentProject",  // displayName
          null,  // shortDescription
          false,  // expert
          false,  // hidden
          false,  // visual
          null,  // enumerationValues
          false,  // constrained
          false,  // preferred
          new Object[] {
            "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
            "atg.datamodel.IsCacheable", Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
            "atg.datamodel.IsDerived", Boolean.FALSE,
            "atg.datamodel.IsIdProperty", Boolean.FALSE,
            "atg.datamodel.IsMultiValued", Boolean.FALSE,
            "atg.datamodel.IsQueryable", Boolean.TRUE,
            "atg.datamodel.IsRequired", Boolean.FALSE,
            "atg.datamodel.IsReadable", Boolean.TRUE,
            "atg.datamodel.IsWritable", Boolean.TRUE,
            "atg.datamodel.TypeName", "string"
          }  // valueMap
        ),
        new PropertyDescriptorImpl("parentProjectName",
          atg.repository.search.routing.beans.SearchEnvironment.class,
          null,  // readMethodName
          "parentProjectName",  // writeMethodName
          "parentProjectName",  // attributeName
          "parentProjectName",  // displayName
          null,  // shortDescription
          false,  // expert
          false,  // hidden
          false,  // visual
          null,  // enumerationValues
          false,  // constrained
          false,  // preferred
          new Object[] {
            "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
            "atg.datamodel.IsCacheable", Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
            "atg.datamodel.IsDerived", Boolean.FALSE,
            "atg.datamodel.IsIdProperty", Boolean.FALSE,
            "atg.datamodel.IsMultiValued", Boolean.FALSE,
            "atg.datamodel.IsQueryable", Boolean.TRUE,
            "atg.datamodel.IsRequired", Boolean.FALSE,
            "atg.datamodel.IsReadable", Boolean.TRUE,
            "atg.datamodel.IsWritable", Boolean.TRUE,
            "atg.datamodel.TypeName", "string"
          }  // valueMap
        ),
        new PropertyDescriptorImpl("requestOptions",
          atg.repository.search.routing.beans.SearchEnvironment.class,
          null,  // readMethodName
          "requestOptions",  // writeMethodName
          "requestOptions",  // attributeName
          "requestOptions",  // displayName
          null,  // shortDescription
          false,  // expert
          false,  // hidden
          false,  // visual
          null,  // enumerationValues
          false,  // constrained
          false,  // preferred
          new Object[] {
            "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
            "atg.datamodel.IsCacheable", Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
            "atg.datamodel.IsDerived", Boolean.FALSE,
            "atg.datamodel.IsIdProperty", Boolean.FALSE,
            "atg.datamodel.IsMultiValued", Boolean.FALSE,
            "atg.datamodel.IsQueryable", Boolean.TRUE,
            "atg.datamodel.IsRequired", Boolean.FALSE,
            "atg.datamodel.IsReadable", Boolean.TRUE,
            "atg.datamodel.IsWritable", Boolean.TRUE,
            "atg.datamodel.TypeName", "big string"
          }  // valueMap
        ),
        new PropertyDescriptorImpl("rollbackPolicyType",
          atg.repository.search.routing.beans.SearchEnvironment.class,
          null,  // readMethodName
          "rollbackPolicyType",  // writeMethodName
          "rollbackPolicyType",  // attributeName
          "rollbackPolicyType",  // displayName
          null,  // shortDescription
          false,  // expert
          false,  // hidden
          false,  // visual
          null,  // enumerationValues
          false,  // constrained
          false,  // preferred
          new Object[] {
            "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
            "atg.datamodel.IsCacheable", Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
            "atg.datamodel.IsDerived", Boolean.FALSE,
            "atg.datamodel.IsIdProperty", Boolean.FALSE,
            "atg.datamodel.IsMultiValued", Boolean.FALSE,
            "atg.datamodel.IsQueryable", Boolean.TRUE,
            "atg.datamodel.IsRequired", Boolean.FALSE,
            "atg.datamodel.IsReadable", Boolean.TRUE,
            "atg.datamodel.IsWritable", Boolean.TRUE,
            "atg.datamodel.DefaultValue", new Integer(0),
            "atg.datamodel.TypeName", "enumerated"
          }  // valueMap
        ),
        new PropertyDescriptorImpl("searchable",
          atg.repository.search.routing.beans.SearchEnvironment.class,
          null,  // readMethodName
          "searchable",  // writeMethodName
          "searchable",  // attributeName
          "searchable",  // displayName
          null,  // shortDescription
          false,  // expert
          false,  // hidden
          false,  // visual
          null,  // enumerationValues
          false,  // constrained
          false,  // preferred
          new Object[] {
            "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
            "atg.datamodel.IsCacheable", Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
            "atg.datamodel.IsDerived", Boolean.FALSE,
            "atg.datamodel.IsIdProperty", Boolean.FALSE,
            "atg.datamodel.IsMultiValued", Boolean.FALSE,
            "atg.datamodel.IsQueryable", Boolean.TRUE,
            "atg.datamodel.IsRequired", Boolean.FALSE,
            "atg.datamodel.IsReadable", Boolean.TRUE,
            "atg.datamodel.IsWritable", Boolean.TRUE,
            "atg.datamodel.DefaultValue", Boolean.TRUE,
            "atg.datamodel.TypeName", "boolean"
          }  // valueMap
        ),
        new PropertyDescriptorImpl("shadow",
          atg.repository.search.routing.beans.SearchEnvironment.class,
          null,  // readMethodName
          "shadow",  // writeMethodName
          "shadow",  // attributeName
          "shadow",  // displayName
          null,  // shortDescription
          false,  // expert
          false,  // hidden
          false,  // visual
          null,  // enumerationValues
          false,  // constrained
          false,  // preferred
          new Object[] {
            "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
            "atg.datamodel.IsCacheable", Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
            "atg.datamodel.IsDerived", Boolean.FALSE,
            "atg.datamodel.IsIdProperty", Boolean.FALSE,
            "atg.datamodel.IsMultiValued", Boolean.FALSE,
            "atg.datamodel.IsQueryable", Boolean.TRUE,
            "atg.datamodel.IsRequired", Boolean.FALSE,
            "atg.datamodel.IsReadable", Boolean.TRUE,
            "atg.datamodel.IsWritable", Boolean.TRUE,
            "atg.datamodel.TypeName", "boolean"
          }  // valueMap
        ),
        new PropertyDescriptorImpl("targetName",
          atg.repository.search.routing.beans.SearchEnvironment.class,
          null,  // readMethodName
          "targetName",  // writeMethodName
          "targetName",  // attributeName
          "targetName",  // displayName
          null,  // shortDescription
          false,  // expert
          false,  // hidden
          false,  // visual
          null,  // enumerationValues
          false,  // constrained
          false,  // preferred
          new Object[] {
            "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
            "atg.datamodel.IsCacheable", Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
            "atg.datamodel.IsDerived", Boolean.FALSE,
            "atg.datamodel.IsIdProperty", Boolean.FALSE,
            "atg.datamodel.IsMultiValued", Boolean.FALSE,
            "atg.datamodel.IsQueryable", Boolean.TRUE,
            "atg.datamodel.IsRequired", Boolean.FALSE,
            "atg.datamodel.IsReadable", Boolean.TRUE,
            "atg.datamodel.IsWritable", Boolean.TRUE,
            "atg.datamodel.TypeName", "string",
          }  // valueMap
        ),
        new PropertyDescriptorImpl("tempEnv",
          atg.repository.search.routing.beans.SearchEnvironment.class,
          null,  // readMethodName
          "tempEnv",  // writeMethodName
          "tempEnv",  // attributeName
          "tempEnv",  // displayName
          null,  // shortDescription
          false,  // expert
          false,  // hidden
          false,  // visual
          null,  // enumerationValues
          false,  // constrained
          false,  // preferred
          new Object[] {
            "atg.datamodel.IsCascadeDelete", Boolean.FALSE,
            "atg.datamodel.IsCascadeInsert", Boolean.FALSE,
            "atg.datamodel.IsCascadeUpdate", Boolean.FALSE,
            "atg.datamodel.IsCacheable", Boolean.TRUE,
            "atg.datamodel.IsCollectionOrMap", Boolean.FALSE,
            "atg.datamodel.IsDerived", Boolean.FALSE,
            "atg.datamodel.IsIdProperty", Boolean.FALSE,
            "atg.datamodel.IsMultiValued", Boolean.FALSE,
            "atg.datamodel.IsQueryable", Boolean.TRUE,
            "atg.datamodel.IsRequired", Boolean.FALSE,
            "atg.datamodel.IsReadable", Boolean.TRUE,
            "atg.datamodel.IsWritable", Boolean.TRUE,
            "atg.datamodel.TypeName", "boolean"
          }  // valueMap
        )
      } // propertyDescriptors
    );
  }
}
