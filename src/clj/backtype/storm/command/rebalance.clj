(ns backtype.storm.command.rebalance
  (:require [backtype.storm.client :refer [exit-on-error parse-args parse-int request wait-option]]
            [clojure.string :as str]))

(def ^:private specs
  [wait-option
   ["-n" "--num-workers WORKERS" "New number of workers" :id :workers :parse-fn parse-int]
   ["-e" "--executors COMPONENT=N" "A component's new parallelism; may be given many times"
    :parse-fn (fn [s] (let [[component n] (str/split s #"=" 2)] [component (parse-int n)]))
    :assoc-fn (fn [options id [component n]] (assoc-in options [id component] n))]])

(defn -main [& args]
  (let [[{:keys [wait workers executors]} [name]] (parse-args args specs)]
    (exit-on-error (request {:op :rebalance :name name :wait wait :workers workers
                             :executors executors}))
    (println "Rebalancing topology:" name)))
